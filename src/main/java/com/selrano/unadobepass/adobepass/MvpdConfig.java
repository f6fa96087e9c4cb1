/*
 * Holds the MVPD library's immutable settings, built through the nested Builder. The builder's
 * values are copied once in build. getHeaders then derives the request headers that
 * MvpdAuthenticator sends when it fetches the profile URL.
 */
package com.selrano.unadobepass.adobepass;

import java.util.HashMap;
import java.util.Map;

/**
 * The MVPD library's settings, made with its Builder.
 */
public class MvpdConfig {
    /**
     * The header that carries the API key on the profile request.
     */
    static final String API_KEY_HEADER = "x-api-key";

    private final String profileURL;
    private final String apiKey;
    private final boolean debug;
    private final String navigationBarFaqUrl;
    private final String appName;

    /**
     * The values are copied, so changing the builder later does not change a config that has
     * already been built.
     */
    private MvpdConfig(Builder builder) {
        profileURL = builder.profileURL;
        apiKey = builder.apiKey;
        debug = builder.debug;
        navigationBarFaqUrl = builder.navigationBarFaqUrl;
        appName = builder.appName;
    }

    /**
     * The URL of the company's MVPD list.
     */
    public String getProfileURL() {
        return profileURL;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The request headers: the API key, when one is set.
     */
    public Map<String, String> getHeaders() {
        // A new map on every call, so callers can change it freely. A null API key gives an empty
        // map.
        Map<String, String> headers = new HashMap<>();
        if (apiKey != null) {
            headers.put(API_KEY_HEADER, apiKey);
        }
        return headers;
    }

    /**
     * Fields left unset stay null and debug stays false. build checks nothing, so DIHelper's
     * default config has a null profile URL.
     */
    public static class Builder {
        private String profileURL;
        private String apiKey;
        private boolean debug;
        private String navigationBarFaqUrl;
        private String appName;

        public Builder setProfileURL(String profileURL) {
            this.profileURL = profileURL;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setNavigationBarFaqUrl(String navigationBarFaqUrl) {
            this.navigationBarFaqUrl = navigationBarFaqUrl;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Each call returns a new config holding the builder's values at that moment.
         */
        public MvpdConfig build() {
            return new MvpdConfig(this);
        }
    }
}
