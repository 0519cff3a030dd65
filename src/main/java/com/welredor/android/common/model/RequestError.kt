package com.welredor.android.common.model

/**
 * The error body the welredor APIs answer a failed request with.
 */
data class RequestError(val error: String?, val message: String?)
