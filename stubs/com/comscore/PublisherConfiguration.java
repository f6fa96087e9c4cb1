// Stand-in for comScore's publisher configuration as this project builds it. Written from this
// project's callers.
package com.comscore;

public final class PublisherConfiguration {
    private final String applicationName;
    private final String publisherId;
    private final String publisherSecret;

    private PublisherConfiguration(Builder builder) {
        applicationName = builder.applicationName;
        publisherId = builder.publisherId;
        publisherSecret = builder.publisherSecret;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getPublisherSecret() {
        return publisherSecret;
    }

    public static final class Builder {
        private String applicationName;
        private String publisherId;
        private String publisherSecret;

        public Builder applicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public Builder publisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public Builder publisherSecret(String publisherSecret) {
            this.publisherSecret = publisherSecret;
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration(this);
        }
    }
}
