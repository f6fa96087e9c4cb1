package com.selrano.analytics.models.events

import com.selrano.analytics.models.AnalyticsIncident
import com.selrano.analytics.models.Ads

/**
 * An ad started: its length in seconds and its phase, phase[0] being Ads.PRE_ROLL, MID_ROLL or
 * POST_ROLL.
 */
class EventVideoAd(val length: Double, @Ads.MediaAdType vararg val phase: String) : AnalyticsIncident("video_ad_start")
