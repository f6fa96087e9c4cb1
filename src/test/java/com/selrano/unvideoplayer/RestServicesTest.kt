/*
 * Runs the HubService, ProfileService and TvssService Retrofit interfaces against an OkHttp
 * MockWebServer. Responses are queued first and served in order, one per call. After each call,
 * takeRequest shows the path, method, headers and body that the interface sent. A last test checks
 * HubUtils URL building for each Config environment, including the null cases that throw.
 */
package com.selrano.unvideoplayer

import com.google.gson.JsonArray
import com.selrano.unvideoplayer.api.HubService
import com.selrano.unvideoplayer.api.ProfileService
import com.selrano.unvideoplayer.api.TvssService
import com.selrano.unvideoplayer.interfaces.Config
import com.selrano.unvideoplayer.utils.HubUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RestServicesTest {
  private val server = MockWebServer()
  /**
   * The base URL ends in /base/. Relative endpoint paths resolve under it, as the Tvss paths show,
   * while paths with a leading slash replace it, which is why the hub and profile requests lack
   * /base/.
   */
  private val retrofit by lazy {
    Retrofit.Builder().baseUrl(server.url("/base/")).addConverterFactory(GsonConverterFactory.create()).build()
  }

  @After
  fun tearDown() = server.shutdown()

  @Test
  fun hubAndProfileAnswersParse() {
    server.enqueue(MockResponse().setBody("""{"videoMetadata":{"photoVideoMetadataIPTC":{"title":{"es":"Título"},"fileDuration":120,
      "series":{"name":{"es":"Serie"}},"publicationEvents":[{"identifier":"pub-1"}]},
      "photoVideoMetadata_fmg":{"network":"net","tvssDomain":"tvss","videoType":"clip","authRequired":true,"adSlots":[{"timeSegment":30,"duration":15}]}}}"""))
    server.enqueue(MockResponse().setBody("""{"id":"profile-1"}"""))

    val hub = retrofit.create(HubService::class.java).getMetadata("video-1").execute().body()!!.videoMetadata
    assertEquals("/metadata/v1/content/video-1", server.takeRequest().path)
    assertEquals(listOf("Título", 120L, "Serie", "pub-1"), hub.photoVideoMetadataIPTC.let {
      listOf(it.title?.es, it.fileDuration, it.series?.name?.es, it.publicationEvents!![0].identifier)
    })
    // timeSegment is expected as 30L and duration as 15, so the two ad slot fields have different
    // numeric types.
    assertEquals(listOf("net", "tvss", "clip", true, 30L, 15), hub.photoVideoMetadata_fmg.let {
      listOf(it.network, it.tvssDomain, it.videoType, it.authRequired, it.adSlots!![0].timeSegment, it.adSlots!![0].duration)
    })

    assertEquals("profile-1", retrofit.create(ProfileService::class.java).getProfile("profile-1").execute().body()!!.id)
    assertEquals("/profiles/v1/profile/profile-1", server.takeRequest().path)
  }

  @Test
  fun tvssCallsSendTheirRequestsAndParse() {
    server.enqueue(MockResponse().setBody("""{"signature":"sig","data":[{"renditionUrl":"r","fallbackRenditionUrl":"f","videoId":"v","mcpProviderId":"p"}]}"""))
    server.enqueue(MockResponse().setBody("""{"data":[{"livestreamId":"live-1","hlsRenditionUrl":"https://example.test/live.m3u8"}]}"""))
    server.enqueue(MockResponse().setBody("""{"signature":"sig2","data":[]}"""))
    val tvss = retrofit.create(TvssService::class.java)
    // This JSON array is sent as the POST body. It is checked below as ["token"] serialized by
    // Gson.
    val body = JsonArray().apply { add("token") }

    val vod = tvss.getVodRendition("mcp-1").execute().body()!!
    assertEquals(listOf("sig", "r", "f", "v", "p"), listOf(vod.signature) + vod.data[0].let { listOf(it.renditionUrl, it.fallbackRenditionUrl, it.videoId, it.mcpProviderId) })
    assertEquals("/base/api/v3/video-auth/url-signature-tokens?mcpids=mcp-1", server.takeRequest().path)

    val live = tvss.getLiveStreamRendition(body).execute().body()!!.data[0]
    assertEquals(listOf("live-1", "https://example.test/live.m3u8"), listOf(live.livestreamId, live.hlsRenditionUrl))
    server.takeRequest().let {
      assertEquals(listOf("POST", "/base/api/v3/livestream-auth/verify-entitlement", "[\"token\"]"), listOf(it.method, it.path, it.body.readUtf8()))
      // substringBefore(";") drops the charset parameter that the Gson converter adds to the media
      // type.
      assertEquals("application/json", it.getHeader("Content-Type")?.substringBefore(";"))
    }

    assertEquals("sig2", tvss.getMvpdVodRendition(body).execute().body()!!.signature)
    assertEquals("/base/api/v3/video-auth/verify-entitlement", server.takeRequest().path)
  }

  @Test
  fun hubUrlsFollowTheEnvironment() {
    val config = Config().apply { playerProfileID = "p-1" }
    // With environment left unset, getEndPoint must throw a NullPointerException.
    assertThrows(NullPointerException::class.java) { HubUtils.getEndPoint(config) }
    config.environment = Config.PlayerEnvironment.QA
    // QA maps to the dev host, and the MVPD URL appends the profile path and the playerProfileID.
    assertEquals("https://api.vmh.dev.y.company.example/profiles/v1/profile/p-1", HubUtils.getMvpdUrl(config))
    config.environment = Config.PlayerEnvironment.PROD
    assertEquals("https://api.vmh.company.example", HubUtils.getEndPoint(config))
    config.playerProfileID = null
    // A null playerProfileID makes getMvpdUrl throw, even with a valid environment.
    assertThrows(NullPointerException::class.java) { HubUtils.getMvpdUrl(config) }
  }
}
