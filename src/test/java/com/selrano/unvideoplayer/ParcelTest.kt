/*
 * Checks that Config, ShareDetails and ProfileData come back out of an Android Parcel, as
 * Robolectric provides it, with the fields they went in with. It also checks that
 * immediateDeepCopy on EditorialVideoItem and LiveStreamItem copies their fields, with the noted
 * exceptions and defaults.
 */
package com.selrano.unvideoplayer

import android.os.Parcel
import android.os.Parcelable
import com.selrano.unvideoplayer.interfaces.Config
import com.selrano.unvideoplayer.interfaces.EditorialVideoItem
import com.selrano.unvideoplayer.interfaces.LiveStreamItem
import com.selrano.unvideoplayer.interfaces.ShareDetails
import com.selrano.unvideoplayer.models.pojo.ProfileData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ParcelTest {

  @Test
  fun itemsAndSettingsSurviveAParcel() {
    val config = roundTrip(Config().apply {
      playerProfileID = "profile"
      environment = Config.PlayerEnvironment.QA
      overrideFreewheelValues = true
      freewheelNetworkID = "network"
    })
    // freewheelProfileID is never set, so null must survive the parcel alongside the set values.
    assertEquals(listOf("profile", Config.PlayerEnvironment.QA, true, null, "network"),
      listOf(config.playerProfileID, config.environment, config.overrideFreewheelValues, config.freewheelProfileID, config.freewheelNetworkID))

    val share = roundTrip(ShareDetails("Title", "https://example.test/share"))
    assertEquals(listOf("Title", "https://example.test/share"), listOf(share.title, share.externalURL))

    assertEquals("profile-1", roundTrip(ProfileData("profile-1")).id)
  }

  @Test
  fun playbackItemsDeepCopyWithTheirOwnFields() {
    val item = EditorialVideoItem().apply {
      mcpID = "mcp-1"
      articleTitle = "Article"
      trackingNode = hashMapOf("section" to "news")
      shareDetails = ShareDetails("Title", "https://example.test/share")
      airDate = Date(1_700_000_000_000)
      hasAds = true
      durationSecs = 90
      analyticsRequiresMVPDAuthentication = true
      isCompleted = true
    }
    // immediateDeepCopy takes the item itself as its argument, and the result is cast back to the
    // concrete type.
    val copy = item.immediateDeepCopy(item) as EditorialVideoItem
    // 90L shows durationSecs is a Long. trackingNode is compared by map equality and shareDetails
    // only by its title.
    assertEquals(listOf("mcp-1", "Article", mapOf("section" to "news"), "Title", Date(1_700_000_000_000), true, 90L, true),
      listOf(copy.mcpID, copy.articleTitle, copy.trackingNode, copy.shareDetails?.title, copy.airDate, copy.hasAds, copy.durationSecs,
        copy.analyticsRequiresMVPDAuthentication))
    // isCompleted was set to true but the copy must hold false, so the completion flag is not
    // carried over.
    assertFalse(copy.isCompleted)

    val live = LiveStreamItem().apply { streamSource = "https://example.test/live.m3u8"; id = "live-1"; requiresAuthentication = true }
    val liveCopy = live.immediateDeepCopy(live) as LiveStreamItem
    // durationSecs was never set on the live item, so the -1L checks its default after copying.
    assertEquals(listOf("https://example.test/live.m3u8", "live-1", -1L, true),
      listOf(liveCopy.streamSource, liveCopy.id, liveCopy.durationSecs, liveCopy.requiresAuthentication))
  }

  private fun <T : Parcelable> roundTrip(value: T): T {
    val parcel = Parcel.obtain()
    try {
      // writeParcelable writes the class name before the contents, which is why readParcelable
      // needs a class loader. setDataPosition(0) rewinds the parcel, because writing leaves the
      // position at the end.
      parcel.writeParcelable(value, 0)
      parcel.setDataPosition(0)
      return parcel.readParcelable(value.javaClass.classLoader)!!
    } finally {
      // Recycling in finally returns the parcel to the pool even when reading fails.
      parcel.recycle()
    }
  }
}
