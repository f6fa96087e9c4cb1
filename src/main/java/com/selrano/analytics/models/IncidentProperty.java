package com.selrano.analytics.models;

/**
 * One property of an incident: its key and the value sent under it.
 */
public class IncidentProperty {
    public final String key;
    public String value;

    public IncidentProperty(String key) {
        this.key = key;
    }

    /**
     * Sets the value sent under the key.
     */
    public IncidentProperty setPropertyName(String value) {
        this.value = value;
        return this;
    }
}
