package com.selrano

import android.os.Looper
import com.selrano.analytics.AnalyticsManager
import com.selrano.analytics.AnalyticsProvider
import com.selrano.analytics.ComscoreProvider
import com.selrano.analytics.ProviderExecutor
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.concurrent.CopyOnWriteArrayList

/** A caller's provider that records what reaches it: "event label {properties}" or "view ...". */
class RecordingProvider(override val providerName: String) : AnalyticsProvider {
  val calls = CopyOnWriteArrayList<String>()
  val threads = CopyOnWriteArrayList<Thread>()

  override fun trackEvent(event: String, params: Map<String, Any>) {
    calls += "event $event ${params.toSortedMap()}"
    threads += Thread.currentThread()
  }

  override fun trackView(page: String, params: Map<String, Any>) {
    calls += "view $page ${params.toSortedMap()}"
    threads += Thread.currentThread()
  }
}

/** A caller's comScore provider that keeps its metadata and records what it plays. */
class KeptComscore : ComscoreProvider {
  override var formatter = SimpleDateFormat("yyyy-MM-dd")
  override var metaData = HashMap<String, String>()
  val played = CopyOnWriteArrayList<String>()

  override fun playVideoContentPart(contentType: String) {
    played += "content $contentType"
  }

  override fun playVideoAdvertisement(adType: String, clipLength: Double) {
    played += "ad $adType $clipLength"
  }
}

/** The AnalyticsManager singleton, made anew so that no provider is left from another test. */
fun freshAnalyticsManager(): AnalyticsManager {
  AnalyticsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
  return AnalyticsManager.get()
}

/** Waits until ProviderExecutor has run every task handed to it. */
fun drainProviders() {
  val executor = ProviderExecutor.getExecutor()!!
  val end = System.currentTimeMillis() + 5000
  while (executor.completedTaskCount < executor.taskCount && System.currentTimeMillis() < end) Thread.sleep(5)
}

/** Runs the main looper until the condition holds, for work that other threads post to it. */
fun idleMainUntil(millis: Long = 5000, condition: () -> Boolean) {
  val end = System.currentTimeMillis() + millis
  while (!condition() && System.currentTimeMillis() < end) {
    Thread.sleep(5)
    shadowOf(Looper.getMainLooper()).idle()
  }
}
