/*
 * Adds one on each activity creation and subtracts one on each destruction, so the count is
 * activities created and not yet destroyed. Starts and stops do not change it.
 */
package com.velvera.news.util;

import android.app.Activity;
import android.os.Bundle;

import com.velvera.commonutils.AbstractActivityLifecycleCallbacks;

/**
 * Counts the activities that are open: created and not yet destroyed.
 */
public class ApplicationLifecycleCallbacks extends AbstractActivityLifecycleCallbacks {
    private int numActivitiesOpen = 0;

    public int getNumActivitiesOpen() {
        return numActivitiesOpen;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        numActivitiesOpen++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        numActivitiesOpen--;
    }
}
