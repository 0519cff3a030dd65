package com.welredor.android.identify

import com.welredor.android.errorreporting.ErrorReporter

/**
 * Alias provider tagged "default" whose identity is set directly.
 */
internal class DefaultAliasProvider : AliasProvider("default") {
    /**
     * Sets the alias with an empty properties map.
     */
    fun setIdentity(identity: String) {
        setAlias(identity)
    }

    companion object {
        /**
         * A new default provider, registered with the storage after the given providers.
         */
        fun register(providers: List<AliasProvider>, storage: AliasStorage, errorReporter: ErrorReporter): DefaultAliasProvider =
            DefaultAliasProvider().also { default -> (providers + default).forEach { it.register(storage, errorReporter) } }
    }
}
