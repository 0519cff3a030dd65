/*
 * Shares one Dustbuster for the whole process, once initialize has supplied it. isInit and
 * getDustbuster read the stored reference. trackABeagleExperimentStatus returns without effect
 * while the reference is null, so calls made before initialize are lost, not queued.
 */
package com.velvera.analytics.client;

import com.velvera.dustbuster.Dustbuster;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared access to the app's Dustbuster, once the app has handed it over with initialize; until
 * then isInit() is false and tracking through it is dropped.
 */
public class DustbusterClient {

    private static final DustbusterClient sInstance = new DustbusterClient();

    /**
     * Volatile so that a Dustbuster handed over on one thread is visible to callers on other
     * threads.
     */
    private volatile Dustbuster mDustbuster;

    public static void initialize(Dustbuster dustbuster) {
        sInstance.mDustbuster = dustbuster;
    }

    public static boolean isInit() {
        return sInstance.mDustbuster != null;
    }

    public static DustbusterClient getInstance() {
        return sInstance;
    }

    public Dustbuster getDustbuster() {
        return mDustbuster;
    }

    public void trackABeagleExperimentStatus(Integer experimentId, String experimentName, Integer version,
                                             Integer variantId, String variantName) {
        // The field is copied once, so a concurrent initialize cannot change the instance between
        // the null check and the send.
        Dustbuster dustbuster = mDustbuster;
        if (dustbuster == null) {
            return;
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put(DustbusterMetadataKeys.EXPERIMENT_ID, experimentId);
        properties.put(DustbusterMetadataKeys.EXPERIMENT_NAME, experimentName);
        properties.put(DustbusterMetadataKeys.EXPERIMENT_VERSION, version);
        properties.put(DustbusterMetadataKeys.VARIANT_ID, variantId);
        properties.put(DustbusterMetadataKeys.VARIANT_NAME, variantName);
        // All five values go into one experiment-status event, and null ids or names stay in the
        // map as nulls.
        dustbuster.trackEvent(DustbusterMetadataKeys.EXPERIMENT_STATUS, properties);
    }
}
