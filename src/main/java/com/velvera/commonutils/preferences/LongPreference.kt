package com.velvera.commonutils.preferences

import android.content.Context

/**
 * Reads a Long under the subclass key, returning defaultValue when unset. Writes are saved with
 * apply.
 */
abstract class LongPreference(context: Context) : BasePreference<Long>(context) {

    override var value: Long
        get() = preferences.getLong(key, defaultValue)
        set(value) = preferences.edit().putLong(key, value).apply()
}
