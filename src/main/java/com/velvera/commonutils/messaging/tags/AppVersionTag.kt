/*
 * Adds one push tag made by prefixing the app version, so "1.2" becomes "app_version_1.2".
 */
package com.velvera.commonutils.messaging.tags

class AppVersionTag(private val appVersion: String): PushTag {

    override fun addTag(tags: MutableSet<String>) {
        tags.add("$APP_VERSION_PREFIX$appVersion")
    }

    companion object {

        private const val APP_VERSION_PREFIX = "app_version_"
    }
}
