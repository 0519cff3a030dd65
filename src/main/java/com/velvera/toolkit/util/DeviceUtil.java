package com.velvera.toolkit.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Nullable;

public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * The app's version name, or "" when the package manager does not know it.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The app's version code, or 0 when the package manager does not know it.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Device and app facts for the body of a feedback mail, followed by extraInfo.
     */
    public static String buildFeedbackInfo(Context context, String locale, String extraInfo) {
        return "\n\n-----\n"
                + "App version: " + getVersionName(context) + " (" + getVersionCode(context) + ")\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Locale: " + locale + "\n"
                + extraInfo;
    }

    @Nullable
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
