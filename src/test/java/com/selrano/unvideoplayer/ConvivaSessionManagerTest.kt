/*
 * Drives the ConvivaSessionManager singleton through one whole life against the Conviva Client
 * stub, whose sessions map can be read back after each step. The single test runs in a fixed
 * order: client init, a VOD session and its metadata, an ad break with one ad, an ad error, a
 * seek, release, then a live session and client deinit. Each step relies on the session key,
 * player and client left by the step before, so the steps cannot be reordered or split into
 * separate tests. Ads are JDK dynamic proxies that answer fixed values by method name.
 */
package com.selrano.unvideoplayer

import com.conviva.api.Client
import com.conviva.api.ContentMetadata
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.selrano.unvideoplayer.analytics.ConvivaSessionManager
import com.selrano.unvideoplayer.interfaces.EditorialVideoItem
import com.selrano.unvideoplayer.interfaces.LiveStreamItem
import com.selrano.unvideoplayer.interfaces.ShareDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ConvivaSessionManagerTest {

  @Test
  fun sessionsAndAdsReachConviva() {
    val context = RuntimeEnvironment.getApplication()
    val client = ConvivaSessionManager.initClient(context, "customer", false)!!
    // The second call with different arguments must return the very same Client, so its arguments
    // have no effect once a client exists.
    assertSame(client, ConvivaSessionManager.initClient(context, "other", true))
    assertEquals("https://gateway-test.example/", client.settings.gatewayUrl)

    ConvivaSessionManager.createConvivaSession("https://example.test/vod.m3u8", EditorialVideoItem().apply {
      mcpID = "mcp-1"
      durationSecs = 300
      shareDetails = ShareDetails("Clip", "https://example.test/clip")
      requiresMVPDAuthentication = true
      trackingNode = hashMapOf("section" to "news", "show_name" to "Show")
    }, "1.0", "App", "My TV", "partner")
    // mSessionKey is the key the manager got from createSession; client.sessions is the stub's
    // getSessions map read through Kotlin property syntax.
    val content = client.sessions[ConvivaSessionManager.mSessionKey]!!
    assertEquals(ContentMetadata.StreamType.VOD, content.metadata.streamType)
    assertEquals(300, content.metadata.duration)
    assertEquals("Clip", content.metadata.assetName)
    // requiresMVPDAuthentication = true is expected as accessType "Authenticated" (the live item
    // below gives "free"), and the trackingNode keys section and show_name are expected under
    // category and show.
    assertEquals(
      mapOf("appVersion" to "1.0", "mvpdProvider" to "My TV", "syndicator" to "partner", "accessType" to "Authenticated",
        "contentId" to "mcp-1", "category" to "news", "show" to "Show"),
      content.metadata.custom
    )
    val player = content.player
    assertEquals("ExoPlayer", player.playerType)

    // The progress set here and moved to 120001 ms before adBreakEnd decides the pod position in
    // the custom events: the PodStart is expected as Pre-roll and the PodEnd as Mid-roll.
    ConvivaSessionManager.setVideoProgress(120_000)
    ConvivaSessionManager.adBreakStart(ad())
    assertEquals(Client.AdPosition.PREROLL, content.adBreak)
    // The content player is expected to be detached for the break and, checked after adBreakEnd,
    // reattached as the same instance.
    assertNull(content.player)
    ConvivaSessionManager.adStart(ad())
    // single() fails if the break opened more than one ad session for this content key.
    val adSession = client.sessions.values.single { it.contentKey == ConvivaSessionManager.mSessionKey }
    assertEquals("Pre-roll", adSession.metadata.custom["c3.ad.position"])
    // The proxy's duration of 15.7 is expected as 15, so it is truncated rather than rounded.
    assertEquals(15, adSession.metadata.duration)
    ConvivaSessionManager.adEnd()
    assertTrue(adSession.ended)
    ConvivaSessionManager.setVideoProgress(120_001)
    ConvivaSessionManager.adBreakEnd()
    assertNull(content.adBreak)
    assertSame(player, content.player)
    // The stub prints attributes through a TreeMap, so keys appear sorted. podDuration 30.0
    // matches getMaxDuration, and podIndex is expected as 1 even though getPodIndex answers 0.
    assertEquals(listOf("Conviva.PodStart {podDuration=30.0, podIndex=1, podPosition=Pre-roll}", "Conviva.PodEnd {podIndex=1, podPosition=Mid-roll}"),
      content.customEvents)

    ConvivaSessionManager.adError("no fill")
    // last() picks the newest ad session, which adError opens, reports as FATAL and ends, while
    // the content player stays attached.
    val errorSession = client.sessions.values.last { it.contentKey == ConvivaSessionManager.mSessionKey }
    assertEquals(listOf("FATAL: no fill"), errorSession.errors)
    assertTrue(errorSession.ended)
    assertSame(player, content.player)

    ConvivaSessionManager.seek(42)
    assertEquals(listOf("start 42"), player.seeks)

    ConvivaSessionManager.releasePlayerStateManager()
    // Release is expected to reset the key to -1, end the content session and release its player
    // state manager.
    assertEquals(-1, ConvivaSessionManager.mSessionKey)
    assertTrue(content.ended)
    assertTrue(player.isReleased)

    // An empty MVPD name and a LiveStreamItem are used to check the live stream type and the
    // "free" access type.
    ConvivaSessionManager.createConvivaSession("https://example.test/live.m3u8", LiveStreamItem().apply { id = "live-1" }, "1.0", "App", "", "partner")
    val live = client.sessions[ConvivaSessionManager.mSessionKey]!!
    assertEquals(ContentMetadata.StreamType.LIVE, live.metadata.streamType)
    assertEquals("live-1", live.metadata.custom["contentId"])
    assertEquals("free", live.metadata.custom["accessType"])

    ConvivaSessionManager.deinitClient()
    assertTrue(client.isReleased)
  }

  private fun ad(): Ad {
    val pod = proxy<AdPodInfo>(mapOf("getPodIndex" to 0, "getAdPosition" to 1, "getMaxDuration" to 30.0))
    return proxy(mapOf("getAdPodInfo" to pod, "getDuration" to 15.7, "getTitle" to "Ad", "getAdId" to "ad-1"))
  }

  private inline fun <reified T> proxy(answers: Map<String, Any>): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answers[method.name] } as T
}
