/*
 * Immutable data class grouping nullable show, content and video identifiers with playback and
 * feed positions.
 */
package com.velvera.toolkit.cast

data class VideoMetadata(
        val showName: String?,
        val showId: String?,
        val contentId: String?,
        val videoTitle: String?,
        val playbackPosition: Int,
        val feedPosition: Int
)
