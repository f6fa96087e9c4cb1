package com.selrano.analytics.models

import com.selrano.analytics.models.events.EventVideoPercentage

/**
 * The incidents tracked; each call gives a new incident, labelled as the player names the event.
 */
object Events {
  object Video {
    fun START() = AnalyticsIncident("video_start")
    fun STOP() = AnalyticsIncident("video_stop")
    fun PAUSE() = AnalyticsIncident("video_pause")
    fun HEARTBEAT() = AnalyticsIncident("video_heartbeat")
    fun STOP_AD() = AnalyticsIncident("video_ad_stop")
    fun PLAYER_LOAD() = AnalyticsIncident("video_ready")
    fun PLAYHEAD_POSTION() = AnalyticsIncident("video_playhead_position")
    fun PERCENT(percentage: Int) = EventVideoPercentage(percentage)
  }

  object Mvpd {
    fun AUTHENTICATION() = AnalyticsIncident("mvpd_authentication")
  }
}
