/*
 * Holds fixed string tags for shopping last-touch tracking; the push entry is a prefix rather than
 * a full tag.
 */
package com.velvera.toolkit.shopping

object ShoppingTrackingConstants {
    const val LAST_TOUCH_SHOPPING_FEED = "bf-sf"
    const val LAST_TOUCH_SHOPPING_PACKAGE = "bf-shp"
    const val LAST_TOUCH_HOME_FEED = "bf-hf"
    const val LAST_TOUCH_SEARCH = "bf-sr"
    const val LAST_TOUCH_DEEP_LINK = "dl"
    const val LAST_TOUCH_PUSH_PREFIX = "ps-"
}
