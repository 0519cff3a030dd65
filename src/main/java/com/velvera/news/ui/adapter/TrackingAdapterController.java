package com.velvera.news.ui.adapter;

/**
 * Implemented by adapters that time how long their items stay attached to the window.
 */
public interface TrackingAdapterController {

    /**
     * Resets the tracked attach timestamps back to the current instant.
     */
    void resetTrackingAdapter();
}
