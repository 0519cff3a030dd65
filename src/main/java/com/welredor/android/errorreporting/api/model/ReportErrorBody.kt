/*
 * JSON body of one error report: message, details, stack trace, user agent and page context.
 */
package com.welredor.android.errorreporting.api.model

internal data class ReportErrorBody(
    val userId: String?,
    val errorMessage: String,
    val additionalDetails: String?,
    val stackTrace: String?,
    val userAgent: String,
    val domain: String?,
    val url: String?,
    val referrer: String?
)
