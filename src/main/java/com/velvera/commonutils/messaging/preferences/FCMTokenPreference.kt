/*
 * Shows the Firebase instance ID token as a settings entry whose summary says whether a token has
 * loaded, and a click offers the token through the system share sheet. The token arrives
 * asynchronously after construction, so the summary is refreshed once on creation and again when
 * the request succeeds or fails.
 */
package com.velvera.commonutils.messaging.preferences

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.preference.Preference
import com.velvera.commonutils.R
import com.google.firebase.iid.FirebaseInstanceId

class FCMTokenPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyleAttr, defStyleRes) {

    private var token: String? = null

    init {
        title = context.getString(R.string.common_utils_preference_debug_fcm_token_title)
        // Sets the not-available text first, because token is still null until the request below
        // completes.
        updateSummary()
        loadFCMToken()
    }

    private fun loadFCMToken() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { instanceIdResult ->
                token = instanceIdResult.token
                updateSummary()
            }
            .addOnFailureListener { updateSummary() }
    }

    private fun updateSummary() {
		// An empty or whitespace-only token counts as not available.
		summary = if (token.isNullOrBlank()) {
            context.getString(R.string.common_utils_preference_debug_fcm_token_summary_not_available)
        } else {
            context.getString(R.string.common_utils_preference_debug_fcm_token_summary_available)
        }
    }

    override fun onClick() {
        super.onClick()
        shareToken()
    }

    private fun shareToken() {
        // Returns early while no token has arrived, so no chooser opens.
        val token = token ?: return
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, token)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.common_utils_preference_debug_fcm_token_share_title)))
    }
}
