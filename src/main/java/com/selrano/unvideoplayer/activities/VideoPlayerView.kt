package com.selrano.unvideoplayer.activities

import android.content.Context
import android.widget.FrameLayout
import com.selrano.analytics.models.AnalyticsIncident
import com.selrano.analytics.models.Events
import com.selrano.unvideoplayer.analytics.VideoAnalyticsManager
import com.selrano.unvideoplayer.interfaces.PlaybackItem

/**
 * The player's view, and its one door into tracking.
 */
class VideoPlayerView(context: Context) : FrameLayout(context) {

  /**
   * Turns an EventsConstants name into its incident ("video_N_percent" into Events.Video.PERCENT(N))
   * and hands it to VideoAnalyticsManager.instance, with the playback position in milliseconds.
   */
  fun sendVideoEvent(
    name: String,
    item: PlaybackItem?,
    isBackgrounded: Boolean = false,
    error: String? = null,
    message: String = "",
    positionSeconds: Long? = null,
    heartbeat: Int = 0
  ) {
    val incident = PERCENT.matchEntire(name)?.let { Events.Video.PERCENT(it.groupValues[1].toInt()) }
      ?: AnalyticsIncident(name)
    VideoAnalyticsManager.instance?.trackVideoEvent(incident, positionSeconds?.times(1000), isBackgrounded, item)
  }

  companion object {
    private val PERCENT = Regex("video_(\\d+)_percent")
  }
}
