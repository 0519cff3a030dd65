package com.velvera.commonutils.ui

import android.graphics.Bitmap
import android.util.Base64

import java.io.ByteArrayOutputStream

import timber.log.Timber

/**
 * Converts a [Bitmap] into a byte array, ready to save or send over a network. In the event of an
 * error, this will return null.
 */
fun Bitmap.toByteArray(
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
        quality: Int = 100
): ByteArray? = try {
    // Compression writes into an in-memory stream. Quality runs from 0 to 100 and is ignored by
    // lossless formats such as PNG.
    ByteArrayOutputStream()
            .also { compress(format, quality, it) }
            .toByteArray()
} catch (e: Exception) {
    Timber.e(e, "An error occurred converting bitmap to bytes.")
    null
}

/** Converts a [Bitmap] into a data URI JPEG string. */
@Suppress("Unused")
fun Bitmap.toBase64DataURI(quality: Int = 100): String? = try {
    // Always encodes JPEG to match the data URI prefix. NO_WRAP keeps the Base64 text on one line.
    toByteArray(quality = quality)?.let { bytes ->
        "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
} catch (e: Exception) {
    Timber.e(e, "An error occurred encoding the image.")
    null
}
