/*
 * Runs action on elements last to first, over a reversed copy.
 */
package com.velvera.commonutils

inline fun <V> Iterable<V>.forEachReversed(crossinline action: (V) -> Unit) = reversed().forEach(action)
