/*
 * Routes analytics incidents to named providers through one shared manager. Callers get the
 * instance from the companion's get(), register providers with the chainable add and set methods,
 * then call a track method. Each track method builds or forwards an AnalyticsIncident and pairs it
 * with a provider in a tracker. The tracker's startTask hands provider.trackAny to the
 * ProviderExecutor pool, so dispatch runs asynchronously. Providers are looked up by the key given
 * at registration, which is their providerName, while a ComscoreProvider is held apart and falls
 * back to a do-nothing placeholder.
 */
package com.selrano.analytics

import com.selrano.analytics.models.AnalyticsIncident
import java.text.SimpleDateFormat

/**
 * Manager class of the analytics engine
 */
class AnalyticsManager private constructor() {
    
    /**
     * Keyed by providerName; the fixed lookups below expect the exact keys "Nielsen", "Comscore"
     * and "Firebase".
     */
    protected var analyticsProviders: HashMap<String, AnalyticsProvider>
    private var comscore: ComscoreProvider? = null

    init {
        analyticsProviders = HashMap<String, AnalyticsProvider>()
    }

    fun addAnalyticsProvider(analyticsProvider: AnalyticsProvider): AnalyticsManager {
        // A second provider with the same name replaces the first; returning this allows chained
        // registration.
        this.analyticsProviders[analyticsProvider.providerName] = analyticsProvider
        return this
    }
    fun setComscoreProvider(comscore: ComscoreProvider): AnalyticsManager{
        this.comscore = comscore
        return this
    }
    fun getComscoreProvider(): ComscoreProvider? {
        // Installs a placeholder on first access when none was set, so from then on this returns
        // non-null.
        if (this.comscore == null) {
            mockComscore()
        }
        return this.comscore
    }

    /**
     * Sends the incident to the Nielsen entry alone; without one, nothing happens.
     */
    fun setPlayheadPosition(event: AnalyticsIncident) {
        if (this.analyticsProviders["Nielsen"] != null) {
            val t = tracker(event, this.analyticsProviders["Nielsen"])
            t.startTask()
        }
    }

    /**
     * A flag takes effect only if a provider is registered under that exact name, e.g.
     * useComscore=true with no "Comscore" entry dispatches nothing for it.
     */
    fun trackEventWith(event: AnalyticsIncident, useNielsen: Boolean , useComscore: Boolean , useFirebase: Boolean ) {
        if (this.analyticsProviders["Nielsen"] != null && useNielsen) {
            val t = tracker(event, this.analyticsProviders["Nielsen"])
                t.startTask()
        }
        if (this.analyticsProviders["Comscore"] != null && useComscore) {
            val t = tracker(event, this.analyticsProviders["Comscore"])
            t.startTask()
        }
        if (this.analyticsProviders["Firebase"] != null && useFirebase) {
            val t = tracker(event, this.analyticsProviders["Firebase"])
            t.startTask()
            
        }
    }
    /**
     * Names missing from the map are skipped, e.g. arrayOf("Nielsen", "Other") with only Nielsen
     * registered starts one task.
     */
    fun trackAny(event: AnalyticsIncident,providers: Array<String>) {
        for( provider in providers){
        if (this.analyticsProviders[provider] != null) {
            val t = tracker(event, this.analyticsProviders[provider])
                t.startTask()
            }
        }
    }
    /**
     * Starts one task per registered provider; with an empty map it does nothing.
     */
    fun trackAny(event: AnalyticsIncident) {
        for(provider in this.analyticsProviders.values){
            val t = tracker(event, provider)
            t.startTask()
        }
    }
    fun trackEvent(event: String, params: Map<String, Any>,providers: Array<String>) {
        for( provider in providers){
            if (this.analyticsProviders[provider] != null) {
                // A fresh incident is built for each provider with type 0, which the provider's
                // trackAny routes to trackEvent.
                val incident = AnalyticsIncident(event).setEventType(0).setPropertiesMap(params)
                val t = tracker(incident, this.analyticsProviders[provider])
                t.startTask()
            }
        }
    }
    fun trackEvent(event: String, params: Map<String, Any>) {
        for(provider in this.analyticsProviders.values){
            val incident = AnalyticsIncident(event).setEventType(0).setPropertiesMap(params)
            val t = tracker(incident, provider)
            t.startTask()
        }
    }
    fun trackView(event: String, params: Map<String, Any>,providers: Array<String>){
        for( provider in providers){
            // Type 1 routes to trackView; unknown names are not filtered here, so the tracker gets
            // a null provider.
            val incident = AnalyticsIncident(event).setEventType(1).setPropertiesMap(params)
            val t = tracker(incident, this.analyticsProviders[provider])
            t.startTask()
        }
    }
    fun trackView(event: String, params: Map<String, Any>){
        for(provider in this.analyticsProviders.values){
            val incident = AnalyticsIncident(event).setEventType(1).setPropertiesMap(params)
            val t = tracker(incident, provider)
            t.startTask()
        }
    }
    fun mockProvider(appId: String) {
        // Only fills an empty map; the entry is stored under "mockProvider" although its
        // providerName is "mock", so a lookup by "mock" will not find it.
        if (this.analyticsProviders.isEmpty()) {
            val provider = object : AnalyticsProvider {
                override val providerName: String
                    get() = "mock"
            }

            val configurator = AnalyticsProviderConfigurator().setAppId(appId)
            provider.init(null, configurator)
            this.analyticsProviders["mockProvider"] = provider
        }
    }
    private fun mockComscore() {
        // Each read of metaData yields a new empty map and writes are dropped; each read of
        // formatter yields a new yyyy-MM-dd SimpleDateFormat.
        val comscore = object : ComscoreProvider {
            override var metaData: HashMap<String, String>
                get() = HashMap<String, String>()
                set(value) {}

            override var formatter: SimpleDateFormat
                get() = SimpleDateFormat("yyyy-MM-dd")
                set(value) {}
        }
        this.comscore = comscore
    }

    companion object Instance {
        var appName: String = ""
        var appKey: String = ""
        var customerC2 : String = ""
        /**
         * These values live on the companion, so every caller shares them.
         */
        fun setParams(appKey: String, appName: String, customerC2: String) {
            this.appKey = appKey
            this.appName = appName
            this.customerC2 = customerC2
        }

        private var instance: AnalyticsManager? = null
        /**
         * Creates the manager on the first call and returns that same one afterwards.
         */
        fun get(): AnalyticsManager{
            if (instance == null) {
                instance = AnalyticsManager()
            }
            return instance as AnalyticsManager
        }
    }

    /**
     * Pairs one incident with one provider for a single dispatch.
     */
    private inner class tracker(event: AnalyticsIncident,provider: AnalyticsProvider?) {

        var params: Map<String, Any> = HashMap<String, Any>()
        var event: AnalyticsIncident = AnalyticsIncident()
        var analyticsProvider: AnalyticsProvider? = null

        init {
            this.event = event
            this.params = params
            this.analyticsProvider = provider
        }
        fun startTask() {
            // Runs on ProviderExecutor's pool. A null provider, as passed when a name has no
            // registered entry, makes this a no-op.
            ProviderExecutor.getExecutor()?.execute { this.analyticsProvider?.trackAny(this.event) }
        }
    }
}
