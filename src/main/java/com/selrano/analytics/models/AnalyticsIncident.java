package com.selrano.analytics.models;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics incident: a label, a type and the properties sent with it. Fields and fluent
 * setters live side by side, which a Kotlin class can't offer without JVM signature clashes.
 */
public class AnalyticsIncident {
    /**
     * 0 is an event, sent to the provider's trackEvent; 1 is a page view, sent to trackView.
     */
    public int eventType = 0;
    public String label = "";
    public String name;
    public HashMap<String, Object> properties = new HashMap<>();

    public AnalyticsIncident() {
    }

    public AnalyticsIncident(String label) {
        this.label = label;
    }

    public AnalyticsIncident setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    public AnalyticsIncident setPropertiesMap(Map<String, Object> properties) {
        this.properties = new HashMap<>(properties);
        return this;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public AnalyticsIncident addProperty(IncidentProperty property) {
        properties.put(property.key, property.value);
        return this;
    }

    /**
     * A null map adds nothing.
     */
    public AnalyticsIncident appendPropertiesFromMap(Map<String, Object> map) {
        if (map != null) {
            properties.putAll(map);
        }
        return this;
    }
}
