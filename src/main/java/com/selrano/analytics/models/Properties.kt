/*
 * Factories for incident property keys, grouped by area. Every call returns a new
 * IncidentProperty, so a value set on one property never shows up on another caller's.
 * AnalyticsIncident.addProperty stores the key with whatever value was set on it.
 */
package com.selrano.analytics.models

/**
 * The properties sent with incidents; each call gives a new property with its own key.
 */
object Properties {
  /**
   * These are the snake_case keys that end up in an incident's properties map.
   */
  object Video {
    fun HEARTBEAT() = IncidentProperty("heartbeat")
    fun PLAY_TYPE() = IncidentProperty("play_type")
    fun TYPE() = IncidentProperty("video_type")
    fun ID() = IncidentProperty("video_id")
    fun PLAYER_NAME() = IncidentProperty("player_name")
    fun HAS_ADS() = IncidentProperty("has_ads")
    fun CONTENT_SOURCE() = IncidentProperty("content_source")
    fun MVPD_AUTH_REQUIRED() = IncidentProperty("mvpd_auth_required")
    fun VIDEO_TITLE() = IncidentProperty("video_title")
    fun LENGTH_SECOND() = IncidentProperty("length_second")
    fun TIME_WATCHED() = IncidentProperty("time_watched")
    fun ERROR_MESSAGE() = IncidentProperty("error_message")
    fun PERMALINK() = IncidentProperty("permalink")
  }

  /**
   * Keys that are not tied to video or sign-in. AIRDATE and TVAIRDATE are separate keys.
   */
  object Global {
    fun TITLE() = IncidentProperty("title")
    fun AIRDATE() = IncidentProperty("airdate")
    fun TVAIRDATE() = IncidentProperty("tvairdate")
  }

  /**
   * Keys for sign-in incidents: which provider was used and which step was reached.
   */
  object Mvpd {
    fun PROVIDER() = IncidentProperty("provider")
    fun STEP() = IncidentProperty("step")
  }
}
