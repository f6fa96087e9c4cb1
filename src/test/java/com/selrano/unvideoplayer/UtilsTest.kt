/*
 * Checks GoogleAdXTag URL building with and without a known player size, SystemUtils orientation
 * rules and lock detection on a Robolectric activity, and UrlUtils.getBaseUrl on good and bad
 * input.
 */
package com.selrano.unvideoplayer

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.provider.Settings
import com.selrano.unvideoplayer.ad.GoogleAdXTag
import com.selrano.unvideoplayer.utils.SystemUtils
import com.selrano.unvideoplayer.utils.UrlUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

  @Test
  fun adTagCarriesItsValuesAndThePlayerSizeWhenKnown() {
    // The fifth argument does not appear anywhere in the expected URL.
    val tag = GoogleAdXTag("home", "123", "android", "cms", "ignored", "https://example.test/v", "mcp-1", "h4sh", "a,b", "com.example")
    // iu joins the second, third and first arguments as /123/android_home. description_url is
    // URL-encoded, and cust_params is encoded as one value, with %26 between pairs and %2C for the
    // comma in "a,b".
    val expected = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/123/android_home&impl=s" +
      "&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1&description_url=https%3A%2F%2Fexample.test%2Fv&vpi=1&ad_rule=1" +
      "&cmsid=cms&vid=mcp-1&pp=MobileApps&cust_params=mvpd%3Dh4sh%26appbundle%3Dcom.example%26tag%3Da%2Cb"
    assertEquals(expected, tag.getFormattedAdTag())
    tag.playerWidth = 640
    // A width alone leaves the URL unchanged; pw and ph appear only once both sizes are set.
    assertEquals(expected, tag.getFormattedAdTag())
    tag.playerHeight = 360
    assertEquals("$expected%26pw%3D640%26ph%3D360", tag.getFormattedAdTag())
  }

  @Test
  fun orientationRules() {
    val landscape = Configuration.ORIENTATION_LANDSCAPE
    // In landscape, the angles 0–44, 135–224 and 315–359 reset the orientation. The boundaries 45,
    // 134, 225 and 314 show that the bands 45–134 and 225–314 do not.
    listOf(0, 44, 135, 224, 315, 359).forEach { assertTrue("$it", SystemUtils.shouldResetOrientation(landscape, it)) }
    listOf(45, 134, 225, 314).forEach { assertFalse("$it", SystemUtils.shouldResetOrientation(landscape, it)) }
    assertFalse(SystemUtils.shouldResetOrientation(Configuration.ORIENTATION_PORTRAIT, 0))
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, SystemUtils.landscapeOrientation)
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, SystemUtils.portraitOrientation)

    val activity = Robolectric.buildActivity(Activity::class.java).get()
    // ACCELEROMETER_ROTATION 0 means auto-rotate is off, which isOrientationLocked must report as
    // locked.
    Settings.System.putInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
    assertTrue(SystemUtils.isOrientationLocked(activity))
    Settings.System.putInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
    assertFalse(SystemUtils.isOrientationLocked(activity))
  }

  @Test
  fun baseUrlKeepsSchemeHostAndPortOrGivesABadUrlBack() {
    assertEquals("https://example.test:8443", UrlUtils.getBaseUrl("https://example.test:8443/path?q=1"))
    // Input that does not parse as a URL comes back unchanged rather than throwing.
    assertEquals("not a url", UrlUtils.getBaseUrl("not a url"))
  }
}
