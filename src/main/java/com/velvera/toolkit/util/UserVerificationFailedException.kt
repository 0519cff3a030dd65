/*
 * HTTP error whose message is user_verification_error with errorDetails appended.
 */
package com.velvera.toolkit.util

class UserVerificationFailedException : HttpException() {
    override val message: String?
        get() = "user_verification_error$errorDetails"
}
