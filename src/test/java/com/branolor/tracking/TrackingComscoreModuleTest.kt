/*
 * Checks that the TrackingComscore React Native module passes JavaScript calls through to
 * comScore's Analytics and its reduced-requirements streaming tag. The module is picked by name
 * from TrackingPackage, and its private streamingTag is read by reflection so the tag's type and
 * metadata can be inspected after each call. The first test follows the order a screen would use:
 * init, foreground changes, view and hidden events, content and ad playback, then stop. The second
 * feeds malformed input and counts the Crashlytics reports.
 */
package com.branolor.tracking

import com.branolor.MapReadableMap
import com.branolor.tracking.comscore.TrackingComscoreModule
import com.comscore.Analytics
import com.comscore.streaming.ReducedRequirementsStreamingAnalytics
import com.crashlytics.android.Crashlytics
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackingComscoreModuleTest {
  private val module = TrackingPackage().createNativeModules(ReactApplicationContext(RuntimeEnvironment.getApplication()))
    .single { it.name == "TrackingComscore" } as TrackingComscoreModule
  private val tag = TrackingComscoreModule::class.java.getDeclaredField("streamingTag")
    .apply { isAccessible = true }.get(module) as ReducedRequirementsStreamingAnalytics
  private val stream = mapOf("TmsId" to "tms-1", "ProgramName" to "Show", "ShortTitle" to null, "Duration" to 120.0,
    "Source" to "Selrano", "isLongform" to true, "AirDate" to "2024-01-02", "TVAirDate" to null)

  @Test
  fun javascriptCallsReachComscore() {
    // Before init the foreground call has no effect.
    TrackingComscoreModule.appForeground()
    assertFalse(Analytics.isInForeground())
    module.init("publisher-1", "secret", "App")
    assertTrue(Analytics.isInitialized())
    assertEquals("publisher-1", Analytics.getConfiguration().clients.last().publisherId)
    TrackingComscoreModule.appForeground()
    assertTrue(Analytics.isInForeground())
    TrackingComscoreModule.appBackground()
    assertFalse(Analytics.isInForeground())

    module.setAppName("App")
    module.trackView("/news/today")
    // The view name joins the app name and the path with dots, so /news/today gives
    // App.news.today.
    assertEquals(mapOf("name" to "App.news.today"), Analytics.getViewEvents().last())
    module.trackEvent("play", "video")
    // A hidden event joins category and action as video.play and adds no view event.
    assertEquals(mapOf("event" to "video.play"), Analytics.getHiddenEvents().last())
    assertEquals(mapOf("name" to "App.news.today"), Analytics.getViewEvents().last())

    module.startComScoreStreamingTag(MapReadableMap(stream))
    // long_form gives type 112, short_form 111 and live 113.
    module.playVideoContentPart("long_form")
    assertEquals(112, tag.type)
    // Nulls become *null, Duration 120.0 stays 120.0, isLongform true becomes ns_st_ce 1, and
    // ns_st_ia is 0 for on-demand content, while the static livestream below sets it to 1 and
    // clears the content id.
    assertEquals(listOf("tms-1", "tms-1", "Show", "*null", "120.0", "Selrano", "1", "0", "2024-01-02", "*null"),
      listOf("ns_st_ci", "ns_st_ti", "ns_st_pr", "ns_st_ep", "ns_st_cl", "ns_st_pu", "ns_st_ce", "ns_st_ia", "ns_st_ddt", "ns_st_tdt").map(tag.metadata::get))
    module.playVideoContentPart("short_form")
    assertEquals(111, tag.type)
    module.startComScoreStreamingTagLiveStreamStatic()
    module.playVideoContentPart("live")
    assertEquals(113, tag.type)
    assertEquals(listOf("*null", "1"), listOf(tag.metadata["ns_st_ci"], tag.metadata["ns_st_ia"]))

    // An ad length of 15.5 seconds becomes 15500 milliseconds and replaces the metadata with
    // ns_st_cl alone; PRE, MID and POST give types 211, 212 and 213.
    listOf("PRE" to 211, "MID" to 212, "POST" to 213).forEach { (position, type) ->
      module.playVideoAdvertisement("15.5", position)
      assertEquals(type, tag.type)
      assertEquals(mapOf("ns_st_cl" to "15500"), tag.metadata)
    }
    module.stop()
    assertFalse(tag.isPlaying)
  }

  @Test
  fun badInputIsReportedAndNothingPlays() {
    val reported = Crashlytics.getLoggedExceptions().size
    // Three failures with one report each: stream metadata without Duration, a null content part
    // and an ad length that is not a number, none of which starts playback.
    module.startComScoreStreamingTag(MapReadableMap(stream - "Duration"))
    module.playVideoContentPart(null)
    module.playVideoAdvertisement("long", "PRE")
    assertEquals(3, Crashlytics.getLoggedExceptions().size - reported)
    assertFalse(tag.isPlaying)
  }
}
