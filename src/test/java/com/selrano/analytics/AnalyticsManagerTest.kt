/*
 * Tests how AnalyticsManager routes events and views to registered providers, its mock fallbacks,
 * the comScore streaming metadata built from a VideoModel, and a diacritics helper. Each test
 * starts from a fresh manager singleton holding four recording providers named Nielsen, Comscore,
 * Firebase and Own. Delivery happens on ProviderExecutor's pool, so drainProviders must run before
 * the recorded calls are read.
 */
package com.selrano.analytics

import com.selrano.KeptComscore
import com.selrano.RecordingProvider
import com.selrano.analytics.ComscoreProvider.Companion.NS_ST_CE
import com.selrano.analytics.ComscoreProvider.Companion.NS_ST_CI
import com.selrano.analytics.ComscoreProvider.Companion.NS_ST_CL
import com.selrano.analytics.ComscoreProvider.Companion.NS_ST_DDT
import com.selrano.analytics.ComscoreProvider.Companion.NS_ST_IA
import com.selrano.analytics.ComscoreProvider.Companion.NS_ST_TDT
import com.selrano.analytics.ComscoreProvider.Companion.NS_ST_TI
import com.selrano.analytics.models.AnalyticsIncident
import com.selrano.drainProviders
import com.selrano.freshAnalyticsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class AnalyticsManagerTest {
  private lateinit var manager: AnalyticsManager
  private val nielsen = RecordingProvider("Nielsen")
  private val comscore = RecordingProvider("Comscore")
  private val firebase = RecordingProvider("Firebase")
  private val own = RecordingProvider("Own")

  @Before
  fun setUp() {
    manager = freshAnalyticsManager()
    listOf(nielsen, comscore, firebase, own).forEach { manager.addAnalyticsProvider(it) }
  }

  @Test
  fun eachCallReachesExactlyTheProvidersItNamesOnce() {
    manager.trackEvent("play", mapOf("id" to "7"))
    // A provider list restricts delivery to the named providers, and a name with no registered
    // provider is skipped.
    manager.trackEvent("pause", mapOf(), arrayOf("Own", "Missing"))
    manager.trackView("home", mapOf(), arrayOf("Nielsen", "Missing"))
    manager.trackView("page", mapOf())
    // Event type 1 makes trackAny deliver a view to the named Firebase; the default type delivers
    // an event to all four, and type 2 reaches none.
    manager.trackAny(AnalyticsIncident("any").setEventType(1), arrayOf("Firebase", "Missing"))
    manager.trackAny(AnalyticsIncident("all"))
    manager.trackAny(AnalyticsIncident("other type").setEventType(2))
    // The three flags pick Nielsen, Comscore and Firebase in that order; Own gets neither call.
    manager.trackEventWith(AnalyticsIncident("with"), false, true, true)
    manager.trackEventWith(AnalyticsIncident("nielsen only"), true, false, false)
    // The playhead position reaches Nielsen alone, as an event.
    manager.setPlayheadPosition(AnalyticsIncident("playhead"))
    drainProviders()

    // Sorted because pool threads may deliver in any order.
    assertEquals(listOf("event all {}", "event nielsen only {}", "event play {id=7}", "event playhead {}", "view home {}", "view page {}"), nielsen.calls.sorted())
    assertEquals(listOf("event all {}", "event play {id=7}", "event with {}", "view page {}"), comscore.calls.sorted())
    assertEquals(listOf("event all {}", "event play {id=7}", "event with {}", "view any {}", "view page {}"), firebase.calls.sorted())
    assertEquals(listOf("event all {}", "event pause {}", "event play {id=7}", "view page {}"), own.calls.sorted())
    // The test thread is absent from Own's threads, so delivery happened off the caller's thread.
    assertFalse("providers run on ProviderExecutor's pool", Thread.currentThread() in own.threads)
  }

  @Test
  fun mockProviderIsAddedOnlyWhenNoProviderIsRegistered() {
    // With four providers registered the mock is not added, so no mock line is logged; on an empty
    // manager it is added and logs each incident under AnalyticsProvider.taskTag.
    manager.mockProvider("app")
    manager.trackAny(AnalyticsIncident("first"))
    drainProviders()
    assertFalse(ShadowLog.getLogsForTag(AnalyticsProvider.taskTag).any { it.msg.startsWith("mock fired") })

    val empty = freshAnalyticsManager()
    empty.mockProvider("app")
    empty.trackAny(AnalyticsIncident("second"))
    drainProviders()
    assertTrue(ShadowLog.getLogsForTag(AnalyticsProvider.taskTag).any { it.msg.startsWith("mock fired event second") })
  }

  @Test
  fun streamingMetadataFollowsTheVideoModel() {
    val provider = KeptComscore()
    manager.setComscoreProvider(provider)
    assertSame(provider, manager.getComscoreProvider())
    // This preset ns_st_ddt survives the start below, since the model supplies no value for it.
    provider.metaData[NS_ST_DDT] = "earlier"
    val tvAirDate = GregorianCalendar(2024, 0, 2).time

    // LONGFORM sets ns_st_ce to 1, a duration of 12.5 seconds becomes 12500 milliseconds, the TV
    // air date goes through the provider's yyyy-MM-dd formatter and the missing title gives *null.
    provider.startComScoreStreamingTag(VideoModel("v1").setVideoType("LONGFORM").setDuration(12.5).setTVAirDate(tvAirDate))
    assertEquals("v1", provider.metaData[NS_ST_CI])
    assertEquals("*null", provider.metaData[NS_ST_TI])
    assertEquals("1", provider.metaData[NS_ST_CE])
    assertEquals("12500", provider.metaData[NS_ST_CL])
    assertEquals("2024-01-02", provider.metaData[NS_ST_TDT])
    assertEquals("earlier", provider.metaData[NS_ST_DDT])

    // A clip without a duration gives 0 for both fields, while a LIVESTREAM gives *null for the
    // clip length.
    provider.startComScoreStreamingTag(VideoModel("v2").setVideoType("clip"))
    assertEquals("0", provider.metaData[NS_ST_CE])
    assertEquals("0", provider.metaData[NS_ST_CL])
    provider.startComScoreStreamingTag(VideoModel("v3").setVideoType("LIVESTREAM"))
    assertEquals("*null", provider.metaData[NS_ST_CL])

    // The static livestream sets the id and date to *null and ns_st_ia to 1.
    provider.startComScoreStreamingTagLiveStreamStatic()
    assertEquals("*null", provider.metaData[NS_ST_CI])
    assertEquals("*null", provider.metaData[NS_ST_DDT])
    assertEquals("1", provider.metaData[NS_ST_IA])
  }

  @Test
  fun comscoreProviderIsTheMockWhenNoneWasSet() {
    // With no provider set, the manager returns one mock, the same on each call, whose metaData
    // drops what is put into it and whose formatter writes yyyy-MM-dd.
    val mock = manager.getComscoreProvider()!!
    assertSame(mock, manager.getComscoreProvider())
    mock.metaData["key"] = "dropped"
    assertTrue(mock.metaData.isEmpty())
    assertEquals("2024-01-02", mock.formatter.format(GregorianCalendar(2024, 0, 2).time))
  }

  @Test
  fun removedDiacriticsKeepsTheBaseLetters() {
    // Accents and tildes are stripped while base letters, case and punctuation stay.
    assertEquals("Cancion unica, pinata", "Canción única, piñata".removedDiacritics())
  }
}
