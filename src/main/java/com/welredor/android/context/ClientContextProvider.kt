package com.welredor.android.context

/**
 * Where the SDK runs: page context for error reports, and client info for events.
 */
interface ClientContextProvider {
    fun domain(): String?
    fun url(): String?
    fun referrer(): String?
    fun clientInfo(): Any
}
