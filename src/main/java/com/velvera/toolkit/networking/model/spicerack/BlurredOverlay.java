/*
 * Overlay kinds read from JSON by their snake_case names; Gson yields null for any other value.
 */
package com.velvera.toolkit.networking.model.spicerack;

import com.google.gson.annotations.SerializedName;

public enum BlurredOverlay {
    @SerializedName("generic_reveal") GENERIC_REVEAL,
    @SerializedName("graphic_image") GRAPHIC_IMAGE,
    @SerializedName("spoiler_alert") SPOILER_ALERT
}
