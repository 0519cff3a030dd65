package com.velvera.toolkit.networking;

/**
 * Site environments; service paths are resolved against {@link #BASE_URL}.
 */
public enum Environment {
    PRODUCTION("https://www.velvera.com/"),
    STAGE("https://stage.velvera.com/");

    public final String BASE_URL;

    Environment(String baseUrl) {
        BASE_URL = baseUrl;
    }
}
