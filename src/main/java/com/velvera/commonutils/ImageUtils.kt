package com.velvera.commonutils

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.annotation.WorkerThread
import androidx.exifinterface.media.ExifInterface
import java.io.IOException
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import timber.log.Timber

object ImageUtils {

    /**
     * Loads content URI and returns bitmap.
     * If the image is rotated according to its Exif metadata, the returned [Bitmap] is rotated accordingly.
     */
    @JvmStatic
    @WorkerThread
    fun getBitmapFromContentUri(contentResolver: ContentResolver, contentUri: Uri): Bitmap? {
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        return try {
            // openFileDescriptor may return null. The !! then throws, which is caught below and
            // returns null.
            parcelFileDescriptor = contentResolver.openFileDescriptor(contentUri, "r")
            val fileDescriptor = parcelFileDescriptor!!.fileDescriptor


            // Rotation
            var bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor)
            // Exif is read through a separate stream that use closes. A null stream throws and is
            // caught below.
            val rotation = contentResolver.openInputStream(contentUri).use {
                ExifInterface(requireNotNull(it)).rotationDegrees
            }
            if (rotation != 0) {
                val matrix = Matrix()
                matrix.postRotate(rotation.toFloat())
                // filter = true smooths the result. For 90 or 270 degrees, width and height swap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }

            bitmap
        } catch (e: Exception) {
            Timber.e(e, "An error occurred loading the image. uri=$contentUri")
            null
        } finally {
            // Runs on every path. A close failure is only logged, so an already decoded bitmap is
            // still returned.
            try {
                parcelFileDescriptor?.close()
            } catch (e: IOException) {
                Timber.e(e, "An error occurred closing ParcelFile Descriptor")
            }
        }
    }

    /**
     * Scale the initial [source] into another [Bitmap] with the given
     * [maxWidth] as the pixel width and [maxHeight] as the maximum height.
     * If the bitmap is smaller than the requested width then this will not alter
     * the size of that bitmap.
     */
    @JvmStatic
    fun buildScaledBitmap(
        source: Bitmap?,
        maxWidth: Int,
        maxHeight: Int
    ): Bitmap? {
        if (source.isBitmapValid().not()) {
            return null
        }

        val width = source!!.width
        val height = source.height
        if (width > maxWidth || height > maxHeight) {
            // The smaller ratio keeps both sides within bounds and preserves aspect. For example,
            // 2000x1000 into 1000x1000 gives scale 0.5, so 1000x500.
            val scale = Math.min(maxWidth / width.toFloat(), maxHeight / height.toFloat())
            return buildResizedBitmap(source, (scale * width).roundToInt(), (scale * height).roundToInt())
        }
        // The same instance is returned, not a copy.
        return source
    }

    /**
     * Resize the [source] into another [Bitmap] with the given
     * [width] as the pixel width and [height] as the maximum height.
     */
    @JvmStatic
    fun buildResizedBitmap(
        source: Bitmap?,
        width: Int,
        height: Int
    ): Bitmap? {
        if (source.isBitmapValid().not()) {
            return null
        }

        val originalWidth = source!!.width
        val originalHeight = source.height

        // Create a matrix for the manipulation
        val matrix = Matrix().apply {
            // Resize the bitmap
            postScale(width.toFloat() / originalWidth, height.toFloat() / originalHeight)
        }

        // Recreate the new Bitmap
        return Bitmap.createBitmap(
            source,
            0,
            0,
            originalWidth,
            originalHeight,
            matrix,
            true
        )
    }

    /**
     * Zero-sized bitmaps count as invalid, so the scale ratios never divide by zero.
     */
    private fun Bitmap?.isBitmapValid() = this != null && width > 0 && height > 0
}
