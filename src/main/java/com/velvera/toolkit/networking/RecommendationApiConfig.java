/*
 * Returns a constant environment whose one value carries the recommendation API URL; inside this
 * class, Environment means the nested enum, not the package-level enum of the same name.
 */
package com.velvera.toolkit.networking;

/**
 * Where the recommendation API lives.
 */
public class RecommendationApiConfig {

    private static final Environment ENVIRONMENT = Environment.PRODUCTION;

    public static Environment getEnvironment() {
        return ENVIRONMENT;
    }

    public enum Environment {
        PRODUCTION("https://recommendations.example/");

        private final String mUrl;

        Environment(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
