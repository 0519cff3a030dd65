// Stand-in for Urban Airship's PlayServicesUtils: looks for the Play Store package.
package com.urbanairship.google;

import android.content.Context;
import android.content.pm.PackageManager;

public class PlayServicesUtils {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static boolean isGooglePlayStoreAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Play services errors would be resolved here; with no Play services there is none to handle. */
    public static void handleAnyPlayServicesError(Context context) {
    }
}
