/*
 * Describes an ad as Content: read-only nullable identifiers, brand and call-to-action text, image
 * URLs, an aspect ratio and an optional media view, plus a click-tracking call and a settable
 * listener for video events.
 */
package com.velvera.toolkit.content

import android.view.View

interface DisplayAdContent : Content {
    var storyUnit: String

    interface VideoLifecycleListener {
        fun onVideoStart()
        fun onVideoEnd()
        fun onVideoPlay()
        fun onVideoPause()
        fun onVideoMute(isMuted: Boolean)
    }

    fun trackAdClick()

    val orderId: String?
    val brandName: String?
    val videoName: String?
    val description: String?
    val callToActionLink: String?
    val callToActionText: String?
    val disclosureText: String?
    val brandImageUrl: String?
    val mainImageUrl: String?
    val aspectRatio: Float
    val mediaView: View?
    fun hasVideoContent(): Boolean
    /**
     * Nullable and mutable, so any implementer must null-check it before forwarding video events.
     */
    var videoLifecycleListener: VideoLifecycleListener?
    var adCallBody: String?
}
