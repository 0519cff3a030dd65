/*
 * Supplies onboarding's default bucket ids to a listener: setupAbTest copies the permanent buckets
 * into a new list and calls the listener before it returns, so the result arrives inside that
 * call.
 */
package com.velvera.news.util;

import android.content.Context;

import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.toolkit.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OnboardingAbTester {
    public static final String TAG = LogUtil.makeLogTag(OnboardingAbTester.class);
    public interface AbTestReadyListener {
        void onAbTestReady(List<String> defaultBucketIds);
    }

    private AbTestReadyListener readyListener;
    private Context context;
    private List<String> defaultBucketIds = new ArrayList<>();

    public OnboardingAbTester(Context context, AbTestReadyListener readyListener) {
        this.context = context;
        this.readyListener = readyListener;
    }

    public void setupAbTest() {
        Prefs.getOnboardAbTestOption(context);
        // A fresh ArrayList, so changes the listener makes do not touch Bucket.PERMANENT_BUCKETS.
        defaultBucketIds = new ArrayList<>(Bucket.PERMANENT_BUCKETS);
        readyListener.onAbTestReady(defaultBucketIds);
    }

    private String getString(int stringId) {
        return context.getString(stringId);
    }
}
