/*
 * Loads the list of CMS modules, keeps it in memory and hands it to a ModuleListener. One shared
 * instance is built from the application context and the app's request queue. getModules either
 * answers from the held list or reloads it. In the local environment it reads the bundled cms.json
 * asset; otherwise it sends a GET request. Both paths run the JSON through parseModules and stamp
 * the load time that isExpired later checks, and expire clears that stamp so the next getModules
 * call reloads.
 */
package com.velvera.news.data.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.prefs.Environments;
import com.velvera.news.util.EZ;
import com.velvera.offlinecache.CachedStringRequest;
import com.velvera.toolkit.util.EZUtil;
import com.velvera.toolkit.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * CMS Data Controller and Client
 */
public class NewsCMSClient {

  /**
   * Callback for getModules. On the local path and the cached path it runs before getModules
   * returns; on the network path it runs later, from the request's response or error callback.
   */
  public interface ModuleListener {
    void onModuleLoadSuccess(List<Module> modules);
    void onModuleLoadFailed(String errorMessage);
  }
  
  private static NewsCMSClient instance;
  private static final String TAG = LogUtil.makeLogTag(NewsCMSClient.class);
  private static final int CACHE_INTERVAL = Environments.CACHE_INTERVAL;
  private Context ctx;
  private RequestQueue requestQueue;
  /**
   * Last parsed module list. It is null until the first load, and null again if reading the local
   * asset fails.
   */
  private List<Module> modules;
  /**
   * Wall-clock milliseconds of the last successful load; zero means never loaded or expired.
   */
  private long moduleTimeStamp;

  protected NewsCMSClient(Context ctx, RequestQueue requestQueue) {
    this.requestQueue = requestQueue;
    // Holding the application context rather than the caller keeps the singleton from retaining a
    // short-lived context.
    this.ctx = ctx.getApplicationContext();
  }

  public static synchronized NewsCMSClient getInstance(Context caller) {
    if (instance == null) {
      RequestQueue requestQueue = EZ.getApplication(caller).getRequestQueue();
      instance = new NewsCMSClient(caller, requestQueue);
    }
    return instance;
  }

  public synchronized void getModules(boolean forceReload, final ModuleListener listener) {
    // A reload happens when nothing is held yet, when the caller forces it, or when the stamp is
    // older than CACHE_INTERVAL milliseconds; otherwise the held list is returned at once.
    if (modules == null || forceReload || isExpired()) {
      // The local environment reads the bundled asset instead of the network
      if (Environments.ENVIRONMENT == Environments.ENVIRONMENT_LOCAL) {
        // If reading or parsing the asset fails, loadFromAssets returns null, and that null is
        // both stored and passed to onModuleLoadSuccess.
        modules = loadFromAssets();
        moduleTimeStamp = System.currentTimeMillis();
        listener.onModuleLoadSuccess(modules);
      } else {
        String url = Environments.getWeaverUrl();
        Timber.d("Loading Digest url: " + url);
        CachedStringRequest moduleRequest = new CachedStringRequest(Request.Method.GET, url,
          new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              try {
                // These callbacks run after getModules has returned, so its synchronized lock does
                // not cover these writes. The stamp is set only after a successful parse, so a bad
                // response leaves the previous list and time untouched.
                modules = parseModules(response);
                moduleTimeStamp = System.currentTimeMillis();
                listener.onModuleLoadSuccess(modules);
              } catch (JSONException e) {
                listener.onModuleLoadFailed(e.getMessage());
              }
            }
          }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            listener.onModuleLoadFailed(error.getMessage());
          }
        });
        requestQueue.add(moduleRequest);
      }
    } else {

      listener.onModuleLoadSuccess(modules);
    }
  }

  private boolean isExpired() {
    // A stamp of zero or below is always expired, and so is any stamp taken more than
    // CACHE_INTERVAL milliseconds before now.
    return moduleTimeStamp <= 0 || moduleTimeStamp < (System.currentTimeMillis() - CACHE_INTERVAL);
  }

  public void expire() {
    moduleTimeStamp = 0;
  }
  
  /**
   * A missing "results" key or an empty array yields an empty list rather than an error, and
   * entries failing isValid against the application context are skipped. Unparsable JSON, or a
   * "results" value that is not an array, throws JSONException to the caller.
   */
  private List<Module> parseModules(String response) throws JSONException {
    List<Module> modules = new ArrayList<>();
    JSONObject responseJson = new JSONObject(response);
    if (responseJson.has("results")) {
      JSONArray modulesJson = responseJson.getJSONArray("results");
      if (modulesJson.length() > 0) {
        for (int i = 0; i < modulesJson.length(); i++) {
          JSONObject moduleJson = modulesJson.optJSONObject(i);
          Module module = new Module(moduleJson);
          if (module.isValid(ctx)) {
            modules.add(module);
          }
        }
      }
    }
    return modules;
  }

  /**
   * Logs and returns null when the asset cannot be read or parsed.
   */
  private List<Module> loadFromAssets() {
    List<Module> modules = null;
    try {
      String jsonString = EZUtil.readStringFromAsset(ctx, "cms.json");
      modules = parseModules(jsonString);
    } catch (JSONException|IOException e) {
      LogUtil.e(TAG, "cms.json load failed: ", e);
    }
    return modules;
  }
}
