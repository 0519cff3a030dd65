package com.welredor.android.identify

import arrow.core.Option

internal interface AliasStorage {
    /**
     * Associates the identity (None clears it) under the tag with the current user.
     */
    fun associateIdentity(identity: Option<String>, tag: String, properties: Map<String, Any?> = mapOf())
}
