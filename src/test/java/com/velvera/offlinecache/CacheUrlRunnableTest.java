/*
 * Robolectric tests of the offline cache. One caches a page served by the stub server and checks
 * how its links are rewritten. One replays a page whose image download is cut off partway and
 * checks that a second run stores the whole image. One loads a URL in a CachedWebView on a device
 * reporting no Wi-Fi. Cached resources are expected in the cache directory under a file named by
 * the decimal hashCode of their URL, so the tests build those paths the same way.
 */
package com.velvera.offlinecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.velvera.news.AlertsTesting;
import com.velvera.offlinecache.view.CachedWebView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CacheUrlRunnableTest {

    @Test
    public void aResourceThatFailsToDownloadKeepsItsRemoteAddress() throws Exception {
        // The page is fetched from the stub server, so it must be running before cacheUrl is
        // called.
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://www.velvera.com/static/missing-image.html";
        final File page = OfflineCache.getCacheFile(context, url);
        final AtomicBoolean cached = new AtomicBoolean();
        // The success flag set by this listener is the only signal the wait below polls.
        new OfflineCache(context).cacheUrl(url, new CacheUrlRunnable.CacheUrlListener() {
            @Override
            public void onUrlCached(String url, String outputPath) {
                cached.set(true);
            }

            @Override
            public void onUrlCacheFailed(String url, String error) {
                throw new AssertionError(error);
            }
        });
        // The page file is read only after onUrlCached has set the flag.
        AlertsTesting.waitFor(cached::get);

        String html = FileUtils.readFileToString(page, "UTF-8");
        assertTrue(html.contains("src=\"https://www.velvera.com/static/no-such-image.png\""));
        assertTrue(html.contains("href=\"file://" + new File(OfflineCache.getCacheDir(context),
                String.valueOf("https://www.velvera.com/static/article.css".hashCode())).getAbsolutePath()));
    }

    @Test
    public void aResourceCutOffPartwayIsDownloadedWholeOnTheNextRun() throws Exception {
        byte[] image = new byte[8192];
        Arrays.fill(image, (byte) 7);
        MockWebServer server = new MockWebServer();
        String page = "<html><body><img src=\"/story.png\"></body></html>";
        server.enqueue(new MockResponse().setBody(page));
        // The second response sends the 8192-byte image in 1024-byte chunks and drops the
        // connection mid-body, so the first run gets only part of it. Responses three and four
        // serve the page and the whole image for the second run.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(image), 1024)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.enqueue(new MockResponse().setBody(page));
        server.enqueue(new MockResponse().setBody(new Buffer().write(image)));
        Context context = RuntimeEnvironment.getApplication();
        String url = server.url("/story.html").toString();
        String outputPath = OfflineCache.getCacheFile(context, url).getAbsolutePath();

        // String.valueOf of the int hashCode, which may be negative, is the file name the image is
        // expected under.
        File resource = new File(OfflineCache.getCacheDir(context), String.valueOf(server.url("/story.png").toString().hashCode()));

        // Both runs are called directly on the test thread with a null listener, so they finish
        // before the length check. They consume the four queued responses in order.
        new CacheUrlRunnable(url, outputPath, null).run();
        new CacheUrlRunnable(url, outputPath, null).run();
        server.shutdown();
        // A length of exactly 8192 shows that the second run replaced the partial file rather than
        // keeping it or appending to it.
        assertEquals(image.length, resource.length());
    }

    @Test
    public void aPageLoadsOnADeviceWithoutWifi() {
        Context context = RuntimeEnvironment.getApplication();
        // A null Wi-Fi network info mimics a device without Wi-Fi.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        CachedWebView web = new CachedWebView(context);
        web.loadUrl("https://www.velvera.com/article/city-council-budget");
        // The URL still reaches the underlying load unchanged.
        assertEquals("https://www.velvera.com/article/city-council-budget", shadowOf(web).getLastLoadedUrl());
    }
}
