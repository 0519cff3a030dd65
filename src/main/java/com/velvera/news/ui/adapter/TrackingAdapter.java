package com.velvera.news.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.velvera.news.ui.holder.BaseModuleViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Times how long each item stays attached, keyed by its holder, and reports the duration to
 * subclasses on detach.
 */
public abstract class TrackingAdapter extends RecyclerView.Adapter<BaseModuleViewHolder> implements TrackingAdapterController {

    private HashMap<BaseModuleViewHolder, Long> timestampMap;

    public TrackingAdapter() {
        timestampMap = new HashMap<>();
    }

    @Override
    public void onViewAttachedToWindow(BaseModuleViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Keyed by holder, so a second attach of the same holder overwrites the earlier timestamp.
        timestampMap.put(holder, System.currentTimeMillis());
    }

    @Override
    public void onViewDetachedFromWindow(BaseModuleViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Without a stored attach time no duration is reported.
        if (!timestampMap.containsKey(holder)) {
            return;
        }
        long timestamp = timestampMap.get(holder);
        // Example: attached at 10,000 ms and detached at 13,500 ms gives a duration of 3,500.
        long duration = System.currentTimeMillis() - timestamp;

        // Remove entry before calling the subclass callback
        timestampMap.remove(holder);

        // The entry is already removed, so a repeat detach of this holder without a new attach
        // reports nothing.
        onViewDetachedFromWindow(holder, duration);
    }

    /**
     * Subclasses override this to receive the attached duration in milliseconds.
     */
    public void onViewDetachedFromWindow(BaseModuleViewHolder holder, long duration) {
        // Nothing by default.
    }

    @Override
    public void resetTrackingAdapter() {
        // Reset so we count from "this instant" instead of the "the original attach timestamp".
        for (Map.Entry<BaseModuleViewHolder, Long> pair : timestampMap.entrySet()) {
            // Every visible item restarts its timer from this instant, so earlier time is not
            // reported.
            pair.setValue(System.currentTimeMillis());
        }
    }
}
