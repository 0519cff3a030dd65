// Stand-in for comScore's PublisherConfiguration and its Builder.
package com.comscore;

public class PublisherConfiguration {

    private final String publisherId;
    private final String publisherSecret;

    private PublisherConfiguration(Builder builder) {
        publisherId = builder.publisherId;
        publisherSecret = builder.publisherSecret;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getPublisherSecret() {
        return publisherSecret;
    }

    public static class Builder {
        private String publisherId;
        private String publisherSecret;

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
