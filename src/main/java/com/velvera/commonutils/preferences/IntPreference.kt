package com.velvera.commonutils.preferences

import android.content.Context

/**
 * Reads an Int under the subclass key, returning defaultValue when unset. Writes are saved with
 * apply.
 */
abstract class IntPreference(context: Context) : BasePreference<Int>(context) {

    override var value: Int
        get() = preferences.getInt(key, defaultValue)
        set(value) = preferences.edit().putInt(key, value).apply()
}
