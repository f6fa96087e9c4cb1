package com.selrano.analytics.models.events

import com.selrano.analytics.models.AnalyticsIncident

/**
 * The video reached a percentage of its length, labelled "video_N_percent".
 */
class EventVideoPercentage(val percentage: Int) : AnalyticsIncident("video_${percentage}_percent")
