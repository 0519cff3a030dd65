package com.velvera.analytics.provider

import android.content.Context

/** Used to get login status. */
interface LoginStatusProvider {
    /** Returns current login status. If unknown, returns null. */
    fun getLoginStatus(context: Context): String?
}
