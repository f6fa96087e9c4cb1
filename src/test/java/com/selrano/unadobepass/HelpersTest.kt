/*
 * Tests three helpers: SignatureHelper signing with a key from a PKCS#12 keystore read as a raw
 * resource, GlideImageHelper loading into views of a live activity, and ErrorViewConfig resolving
 * colour resource ids into colours. The keystore caller overrides Resources so any raw resource id
 * opens the test keystore on the classpath. Image loads finish on the main looper, so the test
 * idles it until the views show a drawable or background.
 */
package com.selrano.unadobepass

import android.app.Activity
import android.content.ContextWrapper
import android.content.res.Resources
import android.util.Base64
import android.widget.FrameLayout
import android.widget.ImageView
import com.selrano.idleMainUntil
import com.selrano.unadobepass.adobepass.util.AdobePassExceptions
import com.selrano.unadobepass.adobepass.util.SignatureHelper
import com.selrano.unadobepass.error.ErrorViewConfig
import com.selrano.unadobepass.helpers.GlideImageHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.security.Signature
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
  private val application = RuntimeEnvironment.getApplication()

  /** A caller that ships the test keystore as its raw resource. */
  private val keystoreCaller = object : ContextWrapper(application) {
    // Every openRawResource id returns the keystore stream, so the id 1 used below needs no real
    // resource.
    override fun getResources() = object : Resources(application.assets, application.resources.displayMetrics, application.resources.configuration) {
      override fun openRawResource(id: Int) = HelpersTest::class.java.getResourceAsStream("/signing.p12")!!
    }
  }

  @Test
  fun signsWithTheKeyFromARawKeystore() {
    val entry = SignatureHelper.extractPrivateKey(keystoreCaller, 1, "keystore-pass")
    val signature = SignatureHelper.generateSignature(entry, "resource=selrano")

    // The Base64-decoded signature is checked with SHA256WithRSA against the entry's certificate
    // over the same UTF-8 bytes.
    val verifier = Signature.getInstance("SHA256WithRSA").apply { initVerify(entry.certificate); update("resource=selrano".toByteArray()) }
    assertTrue(verifier.verify(Base64.decode(signature, Base64.DEFAULT)))
    // A wrong keystore password surfaces as ExtractingPrivateKeyException.
    assertThrows(AdobePassExceptions.ExtractingPrivateKeyException::class.java) {
      SignatureHelper.extractPrivateKey(keystoreCaller, 1, "wrong")
    }
  }

  @Test
  fun glideLoadsIntoLiveActivitiesOnly() {
    val image = File.createTempFile("logo", ".png").apply { deleteOnExit() }
    // An 8 by 8 PNG on disk gives Glide a real file to decode.
    ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image)
    val controller = Robolectric.buildActivity(Activity::class.java).setup()
    val activity = controller.get()
    val helper = GlideImageHelper(activity)

    val imageView = ImageView(activity)
    val group = FrameLayout(activity)
    val failing = ImageView(activity)
    // Each view gets 40 by 40 inside the activity's content so it has a size to load into.
    activity.setContentView(FrameLayout(activity).apply { addView(imageView, 40, 40); addView(group, 40, 40); addView(failing, 40, 40) })
    helper.loadImage(imageView, image.path)
    // For a view that is not an ImageView, the image lands in its background.
    helper.loadImage(group, image.path)
    // A missing file with an error drawable ends with that drawable shown.
    helper.loadImage(failing, "/no/such/file.png", android.R.drawable.ic_menu_report_image, false, false)
    idleMainUntil { imageView.drawable != null && group.background != null && failing.drawable != null }
    assertNotNull(imageView.drawable)
    assertNotNull(group.background)
    assertEquals(android.R.drawable.ic_menu_report_image, shadowOf(failing.drawable).createdFromResId)

    // clearImage removes the drawable at once, without idling the looper.
    helper.clearImage(imageView)
    assertNull(imageView.drawable)

    // After finish the helper skips the load, so the looper runs for half a second with a
    // condition that never holds and the view stays empty.
    activity.finish()
    val skipped = ImageView(activity)
    helper.loadImage(skipped, image.path)
    idleMainUntil(500) { false }
    assertNull(skipped.drawable)
  }

  @Test
  fun errorViewColoursResolveFromTheCallersResources() {
    val config = ErrorViewConfig()
    config.setBackgroundColor(application, android.R.color.holo_red_dark)
    config.setThemeColor(application, android.R.color.holo_blue_dark)
    config.setMessageColor(application, android.R.color.white)
    config.setSubMessageColor(application, android.R.color.darker_gray)
    // Each setter takes a colour resource id and stores the resolved colour, matching
    // Context.getColor on the same ids.
    assertEquals(listOf(android.R.color.holo_red_dark, android.R.color.holo_blue_dark, android.R.color.white, android.R.color.darker_gray).map(application::getColor),
      listOf(config.backgroundColor, config.themeColor, config.messageColor, config.subMessageColor))
  }
}
