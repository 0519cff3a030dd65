package com.velvera.offlinecache;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CacheUrlRunnable implements Runnable {

    private static final String TAG = "OfflineCache";
    private static final boolean DEBUG = false;

    private String url;
    private String outputPath;
    private CacheUrlListener listener;

    public CacheUrlRunnable(String url, String outputPath, CacheUrlListener listener) {

        this.url = url;
        this.outputPath = outputPath;
        this.listener = listener;
    }

    @Override
    public void run() {

        // An IOException from the page fetch, from any single resource download or from the final
        // write aborts the whole page, so no HTML is saved and only onUrlCacheFailed fires.
        try {
            processUri(url);
            Log.d(TAG, "Finished processing url: " + url);
            notifyComplete();
        } catch (IOException e) {
            Log.d(TAG, "Unable to cache " + url + " : " + e.getMessage());
            notifyFailed(e.getMessage());
        }
    }

    private void notifyComplete() {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onUrlCached(url, outputPath);
                }
            }
        });
    }

    private void notifyFailed(final String message) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onUrlCacheFailed(url, message);
                }
            }
        });
    }

    /**
     * A Handler on the main Looper posts the callback, so listeners can touch views even though
     * run() executes on a pool thread.
     */
    private void runOnMainThread(Runnable runnable) {

        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void processUri(String url) throws IOException {
        Document doc = Jsoup.connect(url).get();
        // All selections are taken before any element is changed or removed, so later passes see
        // rewritten attributes. For example, an iframe with a src still has that src downloaded by
        // the first pass before the iframe is removed.
        Elements allElements = doc.select("[src]");
        Elements dataElements = doc.select("[^data-]");
        Elements stylesheets = doc.select("link[href]");
        Elements iframeElements = doc.select("iframe");
        Elements imgElements = doc.select("img");

        for(Element element: allElements) {
            processElement(element, "src");
        }

        for(Element element: dataElements) {
            for(Attribute attribute: element.attributes()) {
                boolean isData = attribute.getKey().startsWith("data-");
                // The http prefix also admits https, and the slash admits both root-relative and
                // protocol-relative values; other data- values, such as plain words, are left
                // untouched.
                boolean hasValidPath = attribute.getValue().startsWith("http") || attribute.getValue().startsWith("/");
                if(isData && hasValidPath) {
                    processElement(element, attribute.getKey());
                }
            }
        }

        for(Element element: stylesheets) {
            processElement(element, "href");
        }

        for(Element element: iframeElements) {
            element.remove();
        }

        for(Element element: imgElements) {
            String src = element.attributes().get("src");
            if(src != null && src.startsWith("data:")) {
                for(Attribute attribute: element.attributes()) {
                    boolean isData = attribute.getKey().startsWith("data-");
                    boolean hasValidPath = attribute.getValue().startsWith("file://");
                    if(isData && hasValidPath) {
                        element.attr("src", attribute.getValue());
                        break;
                    }
                }
            }
            element.removeAttr("style");
        }

        saveToCacheFile(url, doc.toString());
    }

    private void processElement(Element element, String attribName) throws IOException {
        // absUrl resolves the value against the page's base URL and yields an empty string when it
        // cannot be resolved, so such attributes are skipped.
        String resourceUrl = element.absUrl(attribName);
        if(resourceUrl == null || resourceUrl.isEmpty()) return;
        String newFilePath = downloadResourceUri(resourceUrl);
        // A null path means the server did not answer 200, so the attribute keeps the absolute URL
        // and that resource loads from the network instead.
        element.attr(attribName, newFilePath == null ? resourceUrl : "file://" + newFilePath);
    }

    private String downloadResourceUri(String resourcePath) throws IOException {
        File outputFile = new File(outputPath);
        File cacheDir = outputFile.getParentFile();
        // hashCode can be negative, so names such as -1234567 occur; an existing file with that
        // name is reused without contacting the server again.
        String key = String.valueOf(resourcePath.hashCode());
        File file = new File(cacheDir, key);
        if(file.exists()) {
            return file.getAbsolutePath();
        }

        URL url = new URL(resourcePath);
        URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

        // HttpsURLConnection is a subclass of HttpURLConnection, so both http and https pass; any
        // other scheme fails the whole page.
        if(!(connection instanceof HttpURLConnection)) {
            throw new IOException("Url is not http scheme");
        }

        HttpURLConnection httpConn = (HttpURLConnection)connection;
        int response = httpConn.getResponseCode();
        if (response == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = httpConn.getInputStream();

            // create file output stream
            FileOutputStream outputStream = new FileOutputStream(file.getAbsolutePath());

            // write input stream to output file; a download that fails partway leaves no file
            try {
                int bytesRead = -1;
                byte[] buffer = new byte[512 * 1024]; // 512 * 1kb buffer
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            } finally {
                outputStream.close();
                inputStream.close();

                httpConn.disconnect();
            }
        } else {
            httpConn.disconnect();
            return null;
        }

        return file.getAbsolutePath();
    }

    private void saveToCacheFile(String uri, String document) throws IOException {
        File outputFile = new File(outputPath);
        FileUtils.writeStringToFile(outputFile, document);
    }


    public interface CacheUrlListener{
        void onUrlCached(String url, String outputPath);
        void onUrlCacheFailed(String url, String error);
    }
}
