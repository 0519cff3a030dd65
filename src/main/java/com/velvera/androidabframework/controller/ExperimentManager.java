/*
 * Decides, per user, which variant of each defined experiment applies, and runs the matching code.
 * initialize queues load() on a single background thread. load() builds a JSON request from the
 * defined experiments and reuses the response stored in SharedPreferences when the identical
 * request was sent less than mCacheTTL ms ago; otherwise it posts to the variation service. The
 * response is parsed, only defined experiments are kept in their defined order, and the result is
 * cached. The result replaces mExperiments, which conductExperiment and the getters read on any
 * thread. Observers then receive the ReturnCode on the main thread. Until a load succeeds the map
 * is empty, so conductExperiment runs fallbacks.
 */
package com.velvera.androidabframework.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.velvera.androidabframework.data.ABeagleData;
import com.velvera.androidabframework.data.DefinedExperiment;
import com.velvera.androidabframework.data.DefinedExperimentMap;
import com.velvera.androidabframework.data.Experiment;
import com.velvera.androidabframework.data.VariantBlockInterface;
import com.velvera.androidabframework.util.CodeTimer;
import com.velvera.androidabframework.util.Log;
import com.velvera.androidabframework.util.ReturnCode;
import com.velvera.toolkit.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Resolves the defined experiments for a user through the variation service (cached for the TTL)
 * and runs the variant blocks of the selected variants.
 * <p/>
 * The service takes a POST of {"user_id": id, "experiments": [{"name": n, "variants": [v, ...]}]}
 * and answers {"experiments": [ABeagleData as snake_case JSON, ...]}.
 */
public class ExperimentManager implements ExperimentManagerInitializeSubject {

    private static final String TAG = "ExperimentManager";

    static final String VARIATION_SERVICE_URL = "https://variations.abeagle.example/v1/selections";

    /**
     * The preferences file keeps the last request, its response and the time it was stored; the
     * three are written together.
     */
    private static final String PREFS_NAME = "com.velvera.androidabframework";
    private static final String PREF_RESPONSE = "response";
    private static final String PREF_REQUEST = "request";
    private static final String PREF_TIME = "time";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private static final ExperimentManager sInstance = new ExperimentManager();

    /**
     * Snake-case naming maps Java fields such as experimentName to JSON keys such as
     * experiment_name, in both directions.
     */
    private final Gson mGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * A single worker runs loads one after another in call order, so the last initialize to finish
     * decides mExperiments.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets observers register or remove themselves while notification is in
     * progress, without a ConcurrentModificationException.
     */
    private final List<ExperimentManagerInitializeObserver> mObservers = new CopyOnWriteArrayList<>();
    /**
     * Holds "name:variant" keys whose initialExecuteBlock has already run. The set is never
     * cleared, so each key fires once for the life of the process.
     */
    private final Set<String> mInitiallyExecuted = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * Always replaced whole and never modified after it is set, so readers see either a complete
     * old map or a complete new one.
     */
    private volatile Map<String, Experiment> mExperiments = Collections.emptyMap();
    /**
     * Left at 0, the cache is never used: the elapsed time is never below zero, so every load goes
     * to the network.
     */
    private volatile long mCacheTTL;
    private volatile String mUserAgent;

    public static ExperimentManager getInstance() {
        return sInstance;
    }

    public void setCacheTTL(long cacheTTL) {
        mCacheTTL = cacheTTL;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * Loads the selections off the main thread; observers hear the outcome of every attempt on the
     * main thread.
     */
    public void initialize(final Context context, final DefinedExperimentMap definedExperimentMap,
                           final String userId) {
        final CodeTimer timer = new CodeTimer().start();
        // The application context is used so the queued task does not hold on to an activity.
        final Context appContext = context.getApplicationContext();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ReturnCode code = load(appContext, definedExperimentMap, userId);
                // Any failure, including a missing user id, clears earlier selections rather than
                // keeping stale ones.
                if (code != ReturnCode.SucceededNormally) {
                    // Without selections for this user every experiment falls back.
                    mExperiments = Collections.emptyMap();
                }
                // The timer started before queueing, so the elapsed time also includes any wait
                // behind an earlier load.
                final long elapsed = timer.stop().getElapsedMilliseconds();
                Log.getInstance().d(TAG, "initialize: " + code + " in " + elapsed + " ms");
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyObservers(code, elapsed);
                    }
                });
            }
        });
    }

    private ReturnCode load(Context context, DefinedExperimentMap definedExperimentMap, String userId) {
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(userId)) {
            return ReturnCode.NoUserId;
        }
        if (definedExperimentMap == null || definedExperimentMap.getExperimentMap().isEmpty()) {
            return ReturnCode.NoExperiments;
        }
        Map<String, DefinedExperiment> defined = definedExperimentMap.getExperimentMap();
        // The request text doubles as the cache key. The same user with the same experiments and
        // variants, in the same order, gives the same text.
        String request = buildRequest(defined, userId);
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing time reads as 0, which makes the age the whole clock value and so misses the
        // cache. Example: with a TTL of 3,600,000 and a response stored 1,000,000 ms ago, the
        // cached response is used.
        if (request.equals(prefs.getString(PREF_REQUEST, null))
                && System.currentTimeMillis() - prefs.getLong(PREF_TIME, 0) < mCacheTTL) {
            try {
                // A request stored without its response makes Gson return null, which parse()
                // turns into a JsonParseException.
                mExperiments = parse(prefs.getString(PREF_RESPONSE, null), defined);
                return ReturnCode.SucceededNormally;
            } catch (JsonParseException e) {
                Log.getInstance().e(TAG, "cached selections unreadable", e);
                // A broken cache does not fall through to the network; the caller simply gets a
                // failure code.
                return ReturnCode.FailedToLoadCachedData;
            }
        }
        // Connectivity is checked only after a cache miss, so cached selections still load while
        // offline.
        if (!NetworkUtil.isConnectedToNetwork(context)) {
            return ReturnCode.NoNetworkConnection;
        }
        String response;
        try {
            // post() also throws for any non-2xx status, so HTTP errors end up here as well.
            response = post(request);
        } catch (IOException e) {
            Log.getInstance().e(TAG, "variation service failed", e);
            return ReturnCode.FailedToLoadRemoteJson;
        }
        try {
            // Malformed JSON and a body without an experiments list both surface as
            // JsonParseException.
            mExperiments = parse(response, defined);
        } catch (JsonParseException e) {
            Log.getInstance().e(TAG, "no experiment list in the response", e);
            return ReturnCode.FailedToLoadExperimentList;
        }
        // The cache is written only after a successful parse, so a bad response is never reused.
        // apply() writes in the background.
        prefs.edit().putString(PREF_REQUEST, request).putString(PREF_RESPONSE, response)
                .putLong(PREF_TIME, System.currentTimeMillis()).apply();
        return ReturnCode.SucceededNormally;
    }

    private String buildRequest(Map<String, DefinedExperiment> defined, String userId) {
        List<Map<String, Object>> experiments = new ArrayList<>();
        for (DefinedExperiment definedExperiment : defined.values()) {
            // Insertion order puts "name" before "variants", which keeps the request text stable
            // for the cache comparison.
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("name", definedExperiment.getExperimentName());
            entry.put("variants", definedExperiment.getVariantSet());
            experiments.add(entry);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("user_id", userId);
        body.put("experiments", experiments);
        // Example:
        // {"user_id":"u1","experiments":[{"name":"onboarding","variants":["control","b"]}]}.
        return mGson.toJson(body);
    }

    /**
     * Keeps the defined experiments only, in their defined order.
     */
    private Map<String, Experiment> parse(String json, Map<String, DefinedExperiment> defined) {
        // Gson returns null for a null or empty input, and that case is rejected just below.
        Selections response = mGson.fromJson(json, Selections.class);
        if (response == null || response.experiments == null) {
            throw new JsonParseException("no experiments");
        }
        Map<String, Experiment> byName = new LinkedHashMap<>();
        for (ABeagleData data : response.experiments) {
            // Entries with no name, or with a name that is not a key of the defined map, are
            // dropped. If a name repeats, the later entry wins.
            if (data.experimentName != null && defined.containsKey(data.experimentName)) {
                byName.put(data.experimentName, new Experiment(data));
            }
        }
        // The second pass puts the results in the defined map's key order, whatever order the
        // service answered in.
        Map<String, Experiment> ordered = new LinkedHashMap<>();
        for (String name : defined.keySet()) {
            if (byName.containsKey(name)) {
                ordered.put(name, byName.get(name));
            }
        }
        return ordered;
    }

    private String post(String body) throws IOException {
        Request.Builder request = new Request.Builder().url(VARIATION_SERVICE_URL)
                .post(RequestBody.create(JSON, body));
        // The User-Agent header is sent only after setUserAgent has supplied one; otherwise
        // OkHttp's default applies.
        if (mUserAgent != null) {
            request.header("User-Agent", mUserAgent);
        }
        // Try-with-resources closes the response on every path, including the status error.
        try (Response response = mClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    /**
     * Runs the block of the selected variant, or the fallback (with a null experiment when the
     * experiment is unknown). initialExecuteBlock runs once per experiment and selection.
     */
    public void conductExperiment(String experimentName, Map<String, VariantBlockInterface> variantBlocks,
                                  VariantBlockInterface fallback) {
        Experiment experiment = getExperimentForName(experimentName);
        if (experiment == null) {
            // An unknown experiment, including any experiment before a load succeeds, gets only
            // executeBlock with null; initialExecuteBlock is never called for it.
            fallback.executeBlock(null);
            return;
        }
        // Both having no selected variant and having no block for the selected name lead to the
        // fallback, which then receives the real experiment.
        VariantBlockInterface block = experiment.hasSelectedVariant()
                ? variantBlocks.get(experiment.getSelectedVariantName()) : null;
        if (block == null) {
            block = fallback;
        }
        // Set.add returns true only for a new key, so the initial block runs once per key and
        // always before executeBlock. Example: "onboarding:control"; with no selection the key is
        // "onboarding:null". A different selection after a reload runs the initial block again.
        if (mInitiallyExecuted.add(experimentName + ":" + experiment.getSelectedVariantName())) {
            block.initialExecuteBlock(experiment);
        }
        block.executeBlock(experiment);
    }

    public Experiment getExperimentForName(String experimentName) {
        return mExperiments.get(experimentName);
    }

    public List<Experiment> getExperimentList() {
        // The list is a copy in defined order, so callers can change it without touching
        // mExperiments.
        return new ArrayList<>(mExperiments.values());
    }

    @Override
    public void registerObserver(@NonNull ExperimentManagerInitializeObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void removeObserver(@NonNull ExperimentManagerInitializeObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void notifyObservers(@NonNull ReturnCode returnCode, long responseTime) {
        // The loop iterates a snapshot of the list, so changes made during a callback apply from
        // the next notification.
        for (ExperimentManagerInitializeObserver observer : mObservers) {
            observer.onUpdate(returnCode, responseTime);
        }
    }

    /**
     * The Gson target for the response; its one field matches the "experiments" key.
     */
    private static class Selections {
        List<ABeagleData> experiments;
    }
}
