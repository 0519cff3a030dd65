package com.velvera.analytics.client;

import com.velvera.analytics.model.GAEvent;

/**
 * Tracks the A/B registration events (which variant a user was put in) through the app's tracker;
 * usable before the tracker is set up.
 */
public class DiscriminatingTracker {

    private static final DiscriminatingTracker sInstance = new DiscriminatingTracker();

    public static DiscriminatingTracker getInstance() {
        return sInstance;
    }

    public void trackEvent(String category, String action, String label) {
        BuzzFeedTracker.getInstance().send(new GAEvent(category, action, label));
    }

    public void trackEvent(String category, String action, String label, long value) {
        BuzzFeedTracker.getInstance().send(new GAEvent(category, action, label, value));
    }
}
