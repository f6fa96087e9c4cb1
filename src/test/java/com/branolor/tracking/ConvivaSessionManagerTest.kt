/*
 * Drives ConvivaSessionManager through a whole playback life in one Robolectric test: client
 * setup, live and on-demand session creation from a tracking node, player state, seeks, bitrate,
 * ad breaks, errors and teardown. Each session is read back from the Client's sessions map, whose
 * metadata, player and ad fields show what the manager passed on. The steps depend on order: the
 * native modules are built first so PlayerManagerModule holds a player, each cleanup ends the open
 * session before the next create, and deinitClient comes last.
 */
package com.branolor.tracking

import com.branolor.MapReadableMap
import com.branolor.tracking.conviva.ConvivaSessionManager
import com.branolor.video.PlayerManagerModule
import com.conviva.api.Client
import com.conviva.api.ContentMetadata
import com.conviva.api.player.PlayerStateManager.PlayerState
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConvivaSessionManagerTest {
  private val context = RuntimeEnvironment.getApplication()
  private lateinit var client: Client

  /**
   * Returns the session this call added, found by comparing the session count before and after and
   * taking the last of sessions.values, or null when creation added none.
   */
  private fun create(node: Map<String, Any>): Client.Session? {
    val before = client.sessions.size
    ConvivaSessionManager.createConvivaSession("https://example.test/stream.m3u8", HashMap(node), "2.0", "App", "Affiliate", "partner")
    return if (client.sessions.size > before) client.sessions.values.last() else null
  }

  @Test
  fun sessionsFollowTheReactNativePlayer() {
    TrackingPackage().createNativeModules(ReactApplicationContext(context))
    assertNotNull(PlayerManagerModule.getPlayerInstance())
    // reportError before initClient runs against no client; the test only needs it not to throw.
    ConvivaSessionManager.reportError("before init", true)
    client = ConvivaSessionManager.initClient(context, "customer", false)
    // A second initClient returns the same client and keeps the first call's settings despite the
    // new key and flag.
    assertSame(client, ConvivaSessionManager.initClient(context, "other", true))
    assertEquals("https://tenant-test.testonly.conviva.example", client.settings.gatewayUrl)

    // Expected mapping: content_type soccermatch becomes soccer-livestream, section becomes
    // category, section_level1 becomes channel, MVPDAuthentication true becomes Authenticated and
    // videoID becomes contentId.
    val soccer = create(mapOf("isLivestream" to "true", "videoID" to "live-1", "MVPDAuthentication" to "true",
      "trackingNode" to hashMapOf("content_type" to "soccermatch", "section" to "deportes", "section_level1" to "futbol", "title" to "Final")))!!
    assertEquals(listOf(ContentMetadata.StreamType.LIVE, "NEULION", "Final"), soccer.metadata.let { listOf(it.streamType, it.defaultResource, it.assetName) })
    assertEquals(listOf("soccer-livestream", "deportes", "futbol", "Authenticated", "live-1"),
      listOf("contentType", "category", "channel", "accessType", "contentId").map(soccer.metadata.custom::get))
    // Kept because ad breaks detach the player from the session and later checks expect this same
    // object back.
    val player = soccer.player
    assertEquals("JWPlayer", player.playerType)
    // The same bare node succeeds once the open session is cleaned up below, so this null comes
    // from the soccer session still being open.
    assertNull(create(mapOf("isLivestream" to "true", "videoID" to "ignored")))

    // Each CONVIVA_ state name maps onto the matching PlayerState of the session's player.
    listOf("CONVIVA_PAUSED" to PlayerState.PAUSED, "CONVIVA_PLAYING" to PlayerState.PLAYING, "CONVIVA_BUFFERING" to PlayerState.BUFFERING,
      "CONVIVA_STOPPED" to PlayerState.STOPPED).forEach { (state, expected) ->
      ConvivaSessionManager.reportPlayerState(state)
      assertEquals(expected, player.playerState)
    }
    // Seek positions arrive as strings of seconds and 12.9 is truncated to 12; the second start
    // while one is open and the second end are both ignored, leaving one start and one end.
    ConvivaSessionManager.reportSeekStart("12.9")
    ConvivaSessionManager.reportSeekStart("20")
    ConvivaSessionManager.reportSeekEnd()
    ConvivaSessionManager.reportSeekEnd()
    assertEquals(listOf("start 12", "end"), player.seeks)
    // bitRate and averageFramerate arrive as strings in a JavaScript map and come out as the Ints
    // 1500 and 30.
    ConvivaSessionManager.reportbitRate(MapReadableMap(mapOf("bitRate" to "1500", "averageFramerate" to "30")))
    assertEquals(listOf(1500, 30), listOf(player.bitrateKbps, player.renderedFrameRate))

    // During each break the player is detached, so a PLAYING report leaves the kept player
    // STOPPED; adEnded clears the break and reattaches the same player.
    listOf("PRE" to Client.AdPosition.PREROLL, "MID" to Client.AdPosition.MIDROLL, "POST" to Client.AdPosition.POSTROLL).forEach { (position, expected) ->
      ConvivaSessionManager.adStarted(position)
      assertEquals(expected, soccer.adBreak)
      assertNull(soccer.player)
      ConvivaSessionManager.reportPlayerState("CONVIVA_PLAYING")
      assertEquals(PlayerState.STOPPED, player.playerState)
      ConvivaSessionManager.adEnded()
      assertNull(soccer.adBreak)
      assertSame(player, soccer.player)
    }
    // A non-fatal error is recorded with a WARNING prefix.
    ConvivaSessionManager.reportError("stalled", false)
    assertEquals(listOf("WARNING: stalled"), soccer.errors)
    ConvivaSessionManager.cleanupConvivaSession()
    assertTrue(soccer.ended)

    // A livestream without MVPD authentication or content_type gets category 24x7, the affiliate
    // passed to create, free access, and its title as the asset name.
    val channel = create(mapOf("isLivestream" to "true", "videoID" to "live-2", "trackingNode" to hashMapOf("title" to "24/7")))!!
    assertEquals(listOf("24x7", "Affiliate", "free", "24/7"), listOf("category", "affiliate", "accessType").map(channel.metadata.custom::get) + channel.metadata.assetName)
    ConvivaSessionManager.cleanupConvivaSession()
    // With no trackingNode the asset name is an empty string rather than null.
    assertEquals("", create(mapOf("isLivestream" to "true", "videoID" to "live-3"))!!.metadata.assetName)
    ConvivaSessionManager.cleanupConvivaSession()

    // On demand, video_length 1200 becomes the duration and the asset name joins videoID and title
    // as v-1-Finale.
    val vod = mapOf("isLivestream" to "false", "videoID" to "v-1", "trackingNode" to hashMapOf("title" to "Finale", "video_type" to "longform",
      "video_length" to "1200", "show_name" to "Show", "content_created_date" to "2024-01-02"))
    val episode = create(vod)!!
    assertEquals(listOf(ContentMetadata.StreamType.VOD, 1200, "v-1-Finale"), episode.metadata.let { listOf(it.streamType, it.duration, it.assetName) })
    assertEquals(listOf("Show", "Finale", "2024-01-02", "longform"), listOf("show", "episodeName", "pubDate", "contentType").map(episode.metadata.custom::get))
    ConvivaSessionManager.cleanupConvivaSession()

    // A clip gives no session, yet the next create with the longform node succeeds, so the refusal
    // leaves nothing behind that blocks it.
    assertNull(create(vod.plus("trackingNode" to hashMapOf("title" to "Finale", "video_type" to "clip"))))
    assertNotNull("a failed creation does not block the next one", create(vod))
    // With the previous session still open, releasing the player state manager is enough for the
    // next create to add a session.
    ConvivaSessionManager.releasePlayerStateManager()
    assertNotNull(create(vod))
    ConvivaSessionManager.cleanupConvivaSession()

    // deinitClient releases the client, and a cleanup afterwards must not throw.
    ConvivaSessionManager.deinitClient()
    assertTrue(client.isReleased)
    ConvivaSessionManager.cleanupConvivaSession()
  }
}
