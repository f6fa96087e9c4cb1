/*
 * Opens SelranoWebviewActivity under Robolectric with different MvpdConfig settings in DIHelper
 * and checks how its web view is set up. With debug on, the page loads with the x-api-key header,
 * JavaScript and web contents debugging are enabled, the title is shown and Home finishes the
 * activity. A plain config loads the bare URL with an empty title, and an intent without a URL
 * finishes at once. DebuggingWebView replaces WebView's static debugging switch, so open resets
 * its recorded value first.
 */
package com.selrano.unadobepass

import android.content.Intent
import android.graphics.Color
import android.webkit.WebView
import com.selrano.unadobepass.adobepass.MvpdConfig
import com.selrano.unadobepass.adobepass.ui.SelranoWebviewActivity
import com.selrano.unadobepass.helpers.DIHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DebuggingWebView::class])
class SelranoWebviewActivityTest {
  private val context = RuntimeEnvironment.getApplication()
  private val url = "https://example.test/faq"

  @Test
  fun debugConfigLoadsTheUrlWithItsHeadersAndUpFinishes() {
    // The activity takes its config from DIHelper, which is set here before it starts.
    DIHelper.getInstance().config = MvpdConfig.Builder().setApiKey("api-key").setDebug(true).build()
    val activity = open(SelranoWebviewActivity.generateIntent(context, url, "FAQ", true, Color.RED))
    val webView = activity.findViewById<WebView>(R.id.webView)

    assertEquals(url, shadowOf(webView).lastLoadedUrl)
    assertEquals(mapOf("x-api-key" to "api-key"), shadowOf(webView).lastAdditionalHttpHeaders)
    assertTrue(webView.settings.javaScriptEnabled)
    assertTrue(DebuggingWebView.debugging)
    assertEquals("FAQ", activity.supportActionBar!!.title)

    assertTrue(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
    assertTrue(activity.isFinishing)
  }

  @Test
  fun plainConfigLoadsTheUrlAloneWithAnEmptyTitle() {
    DIHelper.getInstance().config = MvpdConfig.Builder().setApiKey("api-key").build()
    val activity = open(SelranoWebviewActivity.generateIntent(context, url, null))
    val webView = activity.findViewById<WebView>(R.id.webView)

    assertEquals(url, shadowOf(webView).lastLoadedUrl)
    // Without debug no extra headers are passed, so the URL is loaded alone.
    assertNull(shadowOf(webView).lastAdditionalHttpHeaders)
    assertFalse(webView.settings.javaScriptEnabled)
    assertFalse("web contents debugging stays off outside debug mode", DebuggingWebView.debugging)
    assertEquals("", activity.supportActionBar!!.title)
    assertFalse(activity.isFinishing)
  }

  @Test
  fun finishesAtOnceWithoutUrl() {
    // With only a title and no URL, the activity finishes during setup.
    val activity = open(Intent(context, SelranoWebviewActivity::class.java).putExtra(SelranoWebviewActivity.TITLE, "FAQ"))
    assertTrue(activity.isFinishing)
  }

  private fun open(intent: Intent): SelranoWebviewActivity {
    // Reset because the shadow's field is static and would otherwise carry over the value from an
    // earlier test.
    DebuggingWebView.debugging = false
    return Robolectric.buildActivity(SelranoWebviewActivity::class.java, intent).setup().get()
  }
}
