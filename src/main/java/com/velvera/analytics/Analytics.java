/*
 * A single shared holder for the app's analytics configuration. The configuration starts as a
 * production build and is only ever replaced as a whole object.
 */
package com.velvera.analytics;

/**
 * Holds the analytics configuration of the running app.
 */
public class Analytics {

    private static final Analytics sInstance = new Analytics();

    /**
     * Volatile so that a configuration set on one thread is seen by readers on any other thread.
     */
    private volatile Configuration mConfiguration = new Configuration(true);

    public static Analytics getInstance() {
        return sInstance;
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    public void setConfiguration(Configuration configuration) {
        mConfiguration = configuration;
    }

    public static class Configuration {
        private final boolean mProductionBuild;

        public Configuration(boolean productionBuild) {
            mProductionBuild = productionBuild;
        }

        public boolean isProductionBuild() {
            return mProductionBuild;
        }
    }
}
