/*
 * Provides two intent helpers. One copies an intent's extras into a new Bundle. The other sets up
 * an intent to open this app's notification settings, choosing the action and extras by platform
 * level.
 */
package com.velvera.commonutils

import android.content.Context
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.os.Build.VERSION_CODES.P
import android.os.Bundle
import android.provider.Settings

private const val COMPAT_ACTION_NOTIFICATION_SETTINGS = "android.settings.APP_NOTIFICATION_SETTINGS"
private const val COMPAT_EXTRA_APP_PACKAGE = "app_package"
private const val COMPAT_EXTRA_APP_UID = "app_uid"

/**
 * Returns an empty Bundle when the intent has no extras, so callers never get null.
 */
fun Intent.toBundle(): Bundle = extras?.let { Bundle(it) } ?: Bundle()

/**
 * Prepare an [Intent] to open the system notification settings for an [Application]
 */
@Suppress("Deprecation")
fun Intent.applySystemNotificationSettingsDefaults(context: Context) : Intent = apply {
    // Only P and above add FLAG_ACTIVITY_NEW_TASK. Below O, the literal action is used with both
    // package and uid extras.
    if (SDK_INT >= P) {
        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    } else if (SDK_INT >= O) {
        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
    } else {
        action = COMPAT_ACTION_NOTIFICATION_SETTINGS
        putExtra(COMPAT_EXTRA_APP_PACKAGE, context.packageName)
        putExtra(COMPAT_EXTRA_APP_UID, context.applicationInfo.uid)
    }
}
