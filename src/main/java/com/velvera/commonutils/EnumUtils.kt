/*
 * Parses an enum constant by name, yielding null instead of throwing.
 */
package com.velvera.commonutils

private inline fun <reified T : Enum<T>> safeEnumValueOf(value: String): T? =
    try {
        enumValueOf<T>(value)
    } catch (e: IllegalArgumentException) {
        null
    }
