/*
 * HTTP error whose message is always the fixed key user_verification_error.
 */
package com.velvera.toolkit.util

class AccountMissingEmailException : HttpException() {
    override val message: String?
        get() = "user_verification_error"
}
