/*
 * Content with a nullable ad unit, a settable media view and a mutable load flag.
 */
package com.velvera.toolkit.content

import android.view.View

interface PublisherAdContent : Content {
    val dfpAdUnit: String?
    var mediaView: View?
    var shouldLoad: Boolean
}
