package com.velvera.commonutils.preferences

import android.content.Context

/**
 * Reads a String under the subclass key, returning defaultValue when unset. The non-null assertion
 * throws if getString yields null.
 */
abstract class StringPreference(context: Context) : BasePreference<String>(context) {

    override var value: String
        get() = preferences.getString(key, defaultValue)!!
        set(value) = preferences.edit().putString(key, value).apply()
}
