package com.velvera.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.urbanairship.UAirship;
import com.velvera.news.data.prefs.Environments;
import com.velvera.news.data.prefs.Prefs;

import java.util.concurrent.Callable;

/** Shared steps of the alerts, push and caching tests. */
public final class AlertsTesting {

    private AlertsTesting() {
    }

    /** Environment 4: buckets, alerts and the feed come from the app's assets. */
    /**
     * Whether the bucket reached the push service: as an Urban Airship tag, or as a Firebase topic while the
     * A/B service (answering by the install's random user id) has the Firebase flag on.
     */
    public static boolean subscribedForPush(Context context, String bucketId) {
        return UAirship.shared().getPushManager().getRegisteredTags().contains(bucketId)
                || context.getSharedPreferences("firebase_topics", Context.MODE_PRIVATE).contains(bucketId);
    }

    public static void useLocalEnvironment(Context context) {
        Prefs.getPrefs(context).edit().putString(Prefs.KEY_SERVER, "4").commit();
        Environments.prepareEnvironments(context);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.call()) throw new AssertionError("condition not met in time");
    }

    /** The first view of the given type in the tree under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
