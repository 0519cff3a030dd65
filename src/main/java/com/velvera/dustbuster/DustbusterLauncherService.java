/*
 * Events reach launch, which adds them to the queue under its lock and schedules flush on one
 * background thread. Each flush takes everything queued so far and posts it as a single JSON
 * array. If the post fails, the batch goes back to the head of the queue and waits for the next
 * flush. Flushes never overlap, because the executor has one thread.
 */
package com.velvera.dustbuster;

import android.content.Context;
import android.util.Log;

import com.velvera.dustbuster.json.DustbusterJsonArray;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Queues events and posts them off the main thread, as one JSON array per flush, to the collector.
 * Events of a failed post stay queued for the next flush.
 */
public class DustbusterLauncherService {

    private static final String TAG = "DustbusterLauncher";

    /**
     * Content type sent with every post.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient mClient = new OkHttpClient();
    private final String mEndpointUrl;
    private final List<JSONObject> mQueue = new ArrayList<>();
    /**
     * A single thread, so flushes run one at a time in the order launch scheduled them, and the
     * queue's lock only guards against launch on other threads.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public DustbusterLauncherService(Context context, String endpointUrl) {
        mEndpointUrl = endpointUrl;
    }

    /**
     * Every call schedules its own flush, and a flush that finds the queue already drained returns
     * at once. For example, three quick launches can give one post of three events followed by two
     * empty flushes.
     */
    void launch(JSONObject event) {
        synchronized (mQueue) {
            mQueue.add(event);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    private void flush() {
        List<JSONObject> batch;
        synchronized (mQueue) {
            if (mQueue.isEmpty()) {
                return;
            }
            // Copying and clearing inside the lock means events launched while this post is in
            // flight land in the next batch, not this one.
            batch = new ArrayList<>(mQueue);
            mQueue.clear();
        }
        DustbusterJsonArray body = new DustbusterJsonArray();
        for (JSONObject event : batch) {
            body.put(event);
        }
        try {
            post(body.toString());
        } catch (IOException e) {
            Log.w(TAG, "Posting " + batch.size() + " events failed; keeping them", e);
            synchronized (mQueue) {
                // Index 0 puts the failed batch ahead of any events queued during the post, so the
                // next flush sends events in their original order.
                mQueue.addAll(0, batch);
            }
        }
    }

    private void post(String body) throws IOException {
        Request request = new Request.Builder().url(mEndpointUrl)
                .post(RequestBody.create(JSON, body)).build();
        // try-with-resources closes the response. A non-2xx status is raised as an IOException, so
        // flush treats it like a network error and requeues the batch.
        try (Response response = mClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
        }
    }
}
