/*
 * Exposes the system wall-clock milliseconds through an instance rather than a static call.
 */
package com.velvera.commonutils

class TimeProvider {
    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }
}
