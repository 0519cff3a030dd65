/*
 * Backs subclass properties with entries in the wrapped Bundle, keyed by property name, through
 * Kotlin delegate operators. Reads cast whatever is stored, and writes pick the typed put method
 * that matches the runtime value.
 */
package com.velvera.commonutils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import kotlin.reflect.KProperty

abstract class BundleWrapper(val bundle: Bundle) {

    /**
     * Delegate for [Bundle] values
     *
     * @throws ClassCastException if property type is different in bundle
     */
    protected operator fun <T> Bundle.getValue(thisRef: Any?, property: KProperty<*>): T? {
        // A missing key gives null. Because T is erased at runtime, this cast does not check the
        // stored type, so a mismatch surfaces only where the value is used.
        bundle.get(property.name).let {
            return it as? T
        }
    }

    protected operator fun Bundle.setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        val name = property.name
        // The first matching branch wins, so order matters: String, CharArray, ByteArray and
        // Bundle would otherwise fall into CharSequence, Serializable or Parcelable. A null value
        // reaches else and throws.
        when (value) {
            is String -> bundle.putString(name, value)
            is Int -> bundle.putInt(name, value)
            is Short -> bundle.putShort(name, value)
            is Long -> bundle.putLong(name, value)
            is Byte -> bundle.putByte(name, value)
            is ByteArray -> bundle.putByteArray(name, value)
            is Char -> bundle.putChar(name, value)
            is CharArray -> bundle.putCharArray(name, value)
            is CharSequence -> bundle.putCharSequence(name, value)
            is Float -> bundle.putFloat(name, value)
            is Bundle -> bundle.putBundle(name, value)
            is Parcelable -> bundle.putParcelable(name, value)
            is Serializable -> bundle.putSerializable(name, value)
            else -> throw IllegalStateException(
                "Type of property " + value?.javaClass?.canonicalName + " of property ${property.name} is not supported"
            )
        }
    }
}
