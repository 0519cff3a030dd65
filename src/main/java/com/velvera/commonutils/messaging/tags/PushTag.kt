package com.velvera.commonutils.messaging.tags

/**
 * A tag that a push registration carries.
 */
interface PushTag {
    fun addTag(tags: MutableSet<String>)
}
