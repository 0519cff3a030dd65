/*
 * Shares a link through the Facebook SDK's share dialog, with a title, a description and, if the
 * picture string is a valid URL, a preview image.
 */
package com.velvera.toolkit.sharmo

import android.app.Activity
import android.net.Uri
import android.webkit.URLUtil
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

internal class FacebookShareEngine {
    fun show(activity: Activity, title: String, description: String, link: String, picture: String) {
        val builder = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setContentDescription(description)
                .setContentTitle(title)

        // An invalid picture string is skipped, so the share goes out without an image.
        if (URLUtil.isValidUrl(picture)) {
            builder.setImageUrl(Uri.parse(picture))
        }

        ShareDialog.show(activity, builder.build())
    }
}
