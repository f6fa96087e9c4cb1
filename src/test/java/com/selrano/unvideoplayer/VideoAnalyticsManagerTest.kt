/*
 * Builds a fresh analytics manager with three recording providers and a Comscore double, installs
 * it in the VideoAnalyticsManager singleton, and loads one editorial item before each test. Each
 * test then tracks events, drains the providers and reads what each one received. A recorded call
 * is a string such as "event video_start key=value …", and label() takes its second word.
 * Comparing the sorted labels shows which provider got which event.
 */
package com.selrano.unvideoplayer

import com.selrano.KeptComscore
import com.selrano.RecordingProvider
import com.selrano.analytics.ComscoreProvider.Companion.NS_ST_CI
import com.selrano.analytics.ComscoreProvider.Companion.NS_ST_CL
import com.selrano.analytics.ComscoreProvider.Companion.NS_ST_PR
import com.selrano.analytics.models.Ads
import com.selrano.analytics.models.Events
import com.selrano.analytics.models.events.EventVideoAd
import com.selrano.drainProviders
import com.selrano.freshAnalyticsManager
import com.selrano.unvideoplayer.activities.VideoPlayerView
import com.selrano.unvideoplayer.analytics.VideoAnalyticsManager
import com.selrano.unvideoplayer.interfaces.EditorialVideoItem
import com.selrano.unvideoplayer.interfaces.ShareDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class VideoAnalyticsManagerTest {
  private val nielsen = RecordingProvider("Nielsen")
  private val comscore = RecordingProvider("Comscore")
  private val firebase = RecordingProvider("Firebase")
  private val keptComscore = KeptComscore()
  private lateinit var video: VideoAnalyticsManager

  @Before
  fun setUp() {
    val manager = freshAnalyticsManager().setComscoreProvider(keptComscore)
    listOf(nielsen, comscore, firebase).forEach { manager.addAnalyticsProvider(it) }
    // init must run before instance is read, because instance!! throws otherwise. Running it in
    // each setUp replaces the singleton's manager for every test.
    VideoAnalyticsManager.init(manager)
    video = VideoAnalyticsManager.instance!!
    video.setVideoPlayerView(VideoPlayerView(RuntimeEnvironment.getApplication()))
    video.loadVideoItem(EditorialVideoItem().apply {
      mcpID = "mcp-1"
      articleTitle = "Article"
      shareDetails = ShareDetails("Title", "https://example.test/share")
      hasAds = true
      videoType = "LONGFORM"
      topic = "News"
      airDate = GregorianCalendar(2024, 0, 2, 10, 0, 0).time
      tvAirDate = GregorianCalendar(2024, 0, 3, 21, 30, 0).time
      durationSecs = 100
    })
    video.setVideoDuration(100_000)
    video.setUrl("https://example.test/video")
  }

  @Test
  fun startReachesNielsenAndComscoreWithTheItemsProperties() {
    // These Comscore metadata entries exist before any event is tracked, set by loadVideoItem and
    // setVideoDuration; NS_ST_CL holds the 100000 ms duration as a string.
    assertEquals("mcp-1", keptComscore.metaData[NS_ST_CI])
    assertEquals("News", keptComscore.metaData[NS_ST_PR])
    assertEquals("100000", keptComscore.metaData[NS_ST_CL])

    video.trackVideoEvent(Events.Video.START(), 61_500)
    drainProviders()

    // Exactly one identical start call must reach Nielsen and Comscore, and none must reach
    // Firebase.
    val start = nielsen.calls.single()
    assertEquals(start, comscore.calls.single())
    assertTrue(firebase.calls.isEmpty())
    // 61500 ms is expected as time_watched=61 (truncated), has_ads true as 1, and dates as
    // yyyyMMdd HH:mm:ss; length_second comes from durationSecs.
    listOf(
      "video_id=mcp-1", "title=Title", "video_title=Article", "has_ads=1", "airdate=20240102 10:00:00",
      "tvairdate=20240103 21:30:00", "length_second=100", "time_watched=61", "permalink=https://example.test/video"
    ).forEach { assertTrue(it, start.startsWith("event video_start") && start.contains(it)) }
    assertEquals(listOf("content LONGFORM"), keptComscore.played)
  }

  @Test
  fun stopAdsAndMvpdGoWhereTheirRulesSay() {
    video.trackVideoEvent(Events.Video.STOP(), 5_000, isBackgrounded = true)
    video.trackVideoEvent(Events.Video.STOP_AD(), 6_000)
    video.trackAdEvent(EventVideoAd(15.5, Ads.PRE_ROLL))
    video.trackMvpd("My TV", "login")
    drainProviders()

    // The backgrounded STOP reaches Nielsen as video_pause but Comscore as video_stop, and
    // Firebase receives only the MVPD and ad stop events.
    assertEquals(listOf("mvpd_authentication", "video_ad_stop", "video_pause"), nielsen.calls.map(::label).sorted())
    assertEquals(listOf("mvpd_authentication", "video_ad_stop", "video_stop"), comscore.calls.map(::label).sorted())
    assertEquals(listOf("mvpd_authentication", "video_ad_stop"), firebase.calls.map(::label).sorted())
    assertTrue(firebase.calls.any { it.contains("provider=My TV") && it.contains("step=login") })
    // Only trackAdEvent plays on the Comscore tag, as a pre-roll of 15.5 s; STOP_AD adds nothing
    // to played.
    assertEquals(listOf("ad preroll 15.5"), keptComscore.played)
  }

  @Test
  fun progressSendsEachMilestoneOnceThroughTheView() {
    // On the 100000 ms duration, 25500 crosses 25%, 26000 crosses no new milestone, and 75500
    // crosses both 50% and 75% at once, so exactly three milestone events are expected.
    video.trackVideoContentProgress(25_500)
    video.trackVideoContentProgress(26_000)
    video.trackVideoContentProgress(75_500)
    drainProviders()

    assertEquals(listOf("video_25_percent", "video_50_percent", "video_75_percent"), nielsen.calls.map(::label).sorted())

    // 161500 ms must give time_watched=161 even though it lies past the 100 s duration.
    video.trackPlayheadPosition(161_500)
    drainProviders()
    assertTrue(nielsen.calls.single { label(it) == "video_playhead_position" }.contains("time_watched=161"))
  }

  private fun label(call: String) = call.split(" ")[1]
}
