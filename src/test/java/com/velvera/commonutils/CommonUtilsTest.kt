/*
 * Exercises several utilities under Robolectric: property delegation onto a Bundle, relative and
 * elapsed time formatting, the TLS socket factory, EXIF-aware decoding of a content URI,
 * parameter-order-insensitive URI comparison and click logging through Timber. Each test builds
 * its own inputs and checks one result. The click test plants a Timber tree and uproots it again.
 */
package com.velvera.commonutils

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.velvera.commonutils.logging.UserStepLogger
import java.io.File
import javax.net.ssl.SSLSocket
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonUtilsTest {

    /**
     * Each delegated property reads and writes the wrapped bundle under the property's own name,
     * as the copy's getString("title") shows.
     */
    private class ArticleArgs(bundle: Bundle) : BundleWrapper(bundle) {
        var title: String? by bundle
        var position: Int? by bundle
        var flagged: Boolean? by bundle
    }

    @Test
    fun bundleDelegatesStoreEachPropertyUnderItsName() {
        val args = ArticleArgs(Bundle())
        args.title = "Headline"
        args.position = 3
        args.flagged = true

        // Copying only the bundle shows that the values live in the bundle itself, not in the
        // wrapper.
        val copy = ArticleArgs(Bundle(args.bundle))
        assertEquals("Headline", copy.bundle.getString("title"))
        assertEquals(3, copy.position)
        assertEquals(true, copy.flagged)
        // A key that was never set reads back as null.
        assertNull(ArticleArgs(Bundle()).title)
    }

    @Test
    fun timesAreShownInTheLargestFittingUnit() {
        val resources = RuntimeEnvironment.getApplication().resources
        // formatTimeAdded takes seconds, so the current time is divided down from milliseconds.
        val now = System.currentTimeMillis() / 1000

        // Sixty seconds ago still reads as just now.
        assertEquals(resources.getString(R.string.timestamp_just_now), DateUtils.formatTimeAdded(resources, now - 60))
        assertEquals(resources.getQuantityString(R.plurals.timestamp_hours, 3, 3), DateUtils.formatTimeAdded(resources, now - 3 * 3600))
        // Ten days falls into the weeks unit and rounds down to one week.
        assertEquals(resources.getQuantityString(R.plurals.timestamp_weeks, 1, 1), DateUtils.formatTimeAdded(resources, now - 10 * 86400))
        // 90061000 ms is 86400 + 3600 + 60 + 1 seconds, so the day, hour, minute and second fields
        // are each 1.
        assertEquals("1:1:1:1", DateUtils.formatElapsedTime(90061000))
    }

    @Test
    fun sslSocketsAreLimitedToTls12() {
        val socket = TLSSocketFactory().createSocket() as SSLSocket
        // use closes the socket after the check.
        socket.use { assertArrayEquals(arrayOf("TLSv1.2"), it.enabledProtocols) }
    }

    @Test
    fun aContentImageComesBackUprightByItsExifRotation() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "buzzfeednews/files/photo.jpg").apply { parentFile!!.mkdirs() }
        // A 40 by 20 JPEG is written and then tagged with a 90-degree rotation.
        file.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(file.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        val uri = FileProvider.getUriForFile(app, "com.velvera.news.NewsFileProvider", file)

        val bitmap = ImageUtils.getBitmapFromContentUri(app.contentResolver, uri)!!
        // Width and height swap from 40 by 20 to 20 by 40 because the decoder applies the EXIF
        // rotation.
        assertEquals(20 to 40, bitmap.width to bitmap.height)
    }

    @Test
    fun urisAreEqualWhateverTheParameterOrderButNotAcrossPaths() {
        val uri = Uri.parse("https://news.example/a?x=1&y=2")
        assertTrue(uri.equalsWithoutParameterOrder(Uri.parse("https://news.example/a?y=2&x=1")))
        // The same parameters on a different path must not compare equal.
        assertFalse(uri.equalsWithoutParameterOrder(Uri.parse("https://news.example/b?y=2&x=1")))
        // URIs with no query at all still compare equal.
        assertTrue(Uri.parse("https://news.example/a").equalsWithoutParameterOrder(Uri.parse("https://news.example/a")))
    }

    @Test
    fun aClickOnAViewWithAnIdMadeAtRuntimeIsLogged() {
        val logged = mutableListOf<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged.add(message)
            }
        }
        // The tree is uprooted before the assertion, so a failing check leaves no tree planted.
        Timber.plant(tree)
        UserStepLogger.logClickEvent(View(RuntimeEnvironment.getApplication()).apply { id = View.generateViewId() })
        Timber.uproot(tree)
        assertTrue(logged.toString(), "UserInteraction : [ACTION - Click] : View received a click event" in logged)
    }
}
