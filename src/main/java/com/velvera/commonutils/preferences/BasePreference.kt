/*
 * Base for a single typed value kept under one key in the context's default shared preferences.
 * Subclasses supply the key, the default and the typed value accessors. Setting a change callback
 * registers an internal shared-preferences listener that filters events by key. Setting the
 * callback to null removes that listener.
 */
package com.velvera.commonutils.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

abstract class BasePreference<T>(protected val context: Context) {

    interface OnPreferenceChangeListener<in T> {
        fun onPreferenceChange(value: T)
    }

    private inner class InternalOnSharedPreferenceChangeListener : SharedPreferences.OnSharedPreferenceChangeListener {

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            // Events for other keys in the same file are ignored.
            if (this@BasePreference.key == key) {
                // Reads value fresh through the subclass getter. After delete() this gives
                // defaultValue, because the key is gone.
                onPreferenceChangeListener?.onPreferenceChange(value)
            }
        }
    }

    abstract val key: String

    abstract var value: T
    protected abstract val defaultValue: T

    private val internalOnSharedPreferenceChangeListener = InternalOnSharedPreferenceChangeListener()

    /**
     * Runs during base construction, before subclass properties are initialised.
     */
    protected val preferences: SharedPreferences = onSetupSharePreferences(context)

    var onPreferenceChangeListener: OnPreferenceChangeListener<T>? = null
        set(onPreferenceChangeListener) {
            // Both branches use the same internal listener object, so setting null detaches
            // exactly the one that was registered.
            if (onPreferenceChangeListener != null) {
                field = onPreferenceChangeListener
                preferences.registerOnSharedPreferenceChangeListener(internalOnSharedPreferenceChangeListener)
            } else {
                preferences.unregisterOnSharedPreferenceChangeListener(internalOnSharedPreferenceChangeListener)
                field = null
            }
        }

    /**
     * True only when the key is stored, even if the stored value equals defaultValue.
     */
    val isSet: Boolean
        get() = preferences.contains(key)

    protected fun onSetupSharePreferences(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun delete() {
        preferences.edit().remove(key).apply()
    }

    fun clearOnPreferenceChangeListener() {
        onPreferenceChangeListener = null
    }
}
