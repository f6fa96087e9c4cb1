/*
 * Defines the contract an analytics backend implements, with logging-only defaults for setup and
 * tracking. trackAny is the entry the manager's tasks call, and it picks trackEvent or trackView
 * by the incident's type, so implementers override those and init.
 */
package com.selrano.analytics

import android.content.Context
import android.util.Log
import com.selrano.analytics.models.AnalyticsIncident

/**
 * Analytics Provider protocol
 */
interface AnalyticsProvider {
    val providerName: String // the name of the analytics app

    /**
     * For example, providerName "mock" gives "uni-analytics-mock".
     */
    fun getProviderTag(): String { //debug messages tag
        return tag + "-" + this.providerName
    }

    fun init(context: Context?, analyticsProviderConfigurator: AnalyticsProviderConfigurator) {
        Log.d(tag, "initializing " + this.providerName + " engine " + analyticsProviderConfigurator.appId)
    }

    fun init(instance: AnalyticsInstance, environment: String) {
        Log.d(tag,
                "initializing " + this.providerName + " engine with preconfigurated instance in environment :" + environment)
    }

    fun normalizeEntry(value: String): String {
        return value
    }

    fun trackAny(event: AnalyticsIncident){
        var action = ""
        // Type 0 goes to trackEvent and 1 to trackView; any other type calls neither and logs an
        // empty action.
        when (event.eventType) {
            0 ->{
                action= "event"
                trackEvent(event.label, event.getProperties())
            }
            1 ->{
                action="page view"
                trackView(event.label, event.getProperties())
            }
        }
        Log.d(taskTag,
                this.providerName + " fired " + action + " " + event.label + " = " + event.name)
    }

    fun trackEvent(
            event: String,
            params: Map<String, Any>) {
        Log.d(tag, this.providerName + " sending event with label: " + event)
    }

    fun
            trackView(page: String, params: Map<String, Any>) {
        Log.d(tag, this.providerName + " sending view with label: " + page)
    }

    /**
     * Log tags shared by all the default implementations.
     */
    companion object {
        val tag = "uni-analytics"

        val taskTag = "uni-task-analytics"
    }
}
