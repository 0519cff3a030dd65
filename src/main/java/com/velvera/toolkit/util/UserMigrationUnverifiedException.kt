/*
 * HTTP error whose message is user_migration_error with errorDetails appended.
 */
package com.velvera.toolkit.util

class UserMigrationUnverifiedException : HttpException() {
    override val message: String?
        get() = "user_migration_error$errorDetails"
}
