package com.welredor.android.identify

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

    companion object
}
