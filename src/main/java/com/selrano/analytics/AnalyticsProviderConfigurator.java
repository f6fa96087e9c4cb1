package com.selrano.analytics;

/**
 * The settings a provider is initialized with.
 */
public class AnalyticsProviderConfigurator {
    public String appId;

    public AnalyticsProviderConfigurator setAppId(String appId) {
        this.appId = appId;
        return this;
    }
}
