// Stand-in for Twitter Kit's Twitter (core): keeps the configuration given at initialize.
package com.twitter.sdk.android.core;

public class Twitter {

    private static volatile Twitter instance;

    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static void initialize(TwitterConfig config) {
        instance = new Twitter(config);
    }

    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }
}
