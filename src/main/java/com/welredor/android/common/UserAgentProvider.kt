/*
 * Supplies one user agent string, read as a property.
 */
package com.welredor.android.common

interface UserAgentProvider {
    val userAgent: String
}
