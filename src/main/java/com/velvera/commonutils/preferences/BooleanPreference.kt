package com.velvera.commonutils.preferences

import android.content.Context

/**
 * Reads a Boolean under the subclass key, returning defaultValue when unset. Writes are saved with
 * apply.
 */
abstract class BooleanPreference(context: Context) : BasePreference<Boolean>(context) {

    override var value: Boolean
        get() = preferences.getBoolean(key, defaultValue)
        set(value) = preferences.edit().putBoolean(key, value).apply()
}
