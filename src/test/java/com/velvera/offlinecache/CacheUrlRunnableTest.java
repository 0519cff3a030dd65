package com.velvera.offlinecache;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvera.news.AlertsTesting;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CacheUrlRunnableTest {

    @Test
    public void aResourceThatFailsToDownloadKeepsItsRemoteAddress() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://www.velvera.com/static/missing-image.html";
        final File page = OfflineCache.getCacheFile(context, url);
        final AtomicBoolean cached = new AtomicBoolean();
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
        AlertsTesting.waitFor(cached::get);

        String html = FileUtils.readFileToString(page, "UTF-8");
        assertTrue(html.contains("src=\"https://www.velvera.com/static/no-such-image.png\""));
        assertTrue(html.contains("href=\"file://" + new File(OfflineCache.getCacheDir(context),
                String.valueOf("https://www.velvera.com/static/article.css".hashCode())).getAbsolutePath()));
    }
}
