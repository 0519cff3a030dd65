package com.welredor.android.identify.api.model

/**
 * A null identity (the provider cleared it) is left out of the JSON.
 */
internal data class AliasBody(val tag: String, val identity: String?)
