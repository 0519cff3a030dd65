/*
 * Fetches and holds three kinds of data behind one shared instance: a global alert list, a bucket
 * list, and per-bucket alert lists. Each getter either answers from memory or loads the data, from
 * bundled JSON assets in the local environment or by a GET request otherwise. parseAlerts or
 * parseBuckets then drops entries that fail their isValid check. Per-bucket alerts sit in a
 * two-entry LRU cache keyed by bucket id, while getBucketById and getBucketIds read whatever
 * bucket list the last getBuckets load stored. Listeners are called directly on the local and
 * cached paths and from request callbacks on the network path.
 */
package com.velvera.news.data.controller;

import android.content.Context;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvera.news.data.model.saltnpepa.Alert;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Environments;
import com.velvera.news.util.EZ;
import com.velvera.offlinecache.CachedStringRequest;
import com.velvera.offlinecache.Utf8StringRequest;
import com.velvera.toolkit.util.EZUtil;
import com.velvera.toolkit.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaltNPepaClient {
  /**
   * Callback shared by getAlerts and getAlertsForBucket; onAlertLoadFailed receives the JSON or
   * request error message.
   */
  public interface AlertListener {
    void onAlertLoadSuccess(List<Alert> alerts);
    void onAlertLoadFailed(String errorMessage);
  }

  public interface BucketListener {
    void onBucketLoadSuccess(List<Bucket> buckets);
    void onBucketLoadFailed(String errorMessage);
  }
  
  private static SaltNPepaClient sInstance;
  private static final String TAG = LogUtil.makeLogTag(NewsCMSClient.class);
  
  private Context mCtx;
  private RequestQueue mRequestQueue;
  /**
   * Null until getBuckets loads, and null again if the local bucket asset fails to load.
   */
  private List<Bucket> mBucketList;
  private List<Alert> mAlertList;
  /**
   * Created lazily by getAlertsForBucket and keyed by bucket id.
   */
  private LruCache<String, List<Alert>> mBucketAlertCache;
  /**
   * Load times in milliseconds, set on each successful load and zeroed by expire.
   */
  private long mAlertsTimeStamp;
  private long mBucketsTimeStamp;

  protected SaltNPepaClient(Context ctx, RequestQueue requestQueue) {
    mRequestQueue = requestQueue;
    // Holding the application context keeps the singleton from retaining a short-lived caller
    // context.
    mCtx = ctx.getApplicationContext();
  }

  public static synchronized SaltNPepaClient getInstance(Context caller) {
    if (sInstance == null) {
      RequestQueue requestQueue = EZ.getApplication(caller).getRequestQueue();
      sInstance = new SaltNPepaClient(caller, requestQueue);
    }
    return sInstance;
  }
  
  public synchronized void getAlerts(boolean forceReload, final AlertListener listener) {
    // Only a null list or forceReload triggers a load; a held list is returned whatever its age.
    if (mAlertList == null || forceReload) {
      if (Environments.ENVIRONMENT == Environments.ENVIRONMENT_LOCAL) {
        // Passing null as the bucket keeps every alert in the asset. On failure, null is stored
        // and handed to onAlertLoadSuccess.
        mAlertList = loadAlertsFromAssets(null);
        mAlertsTimeStamp = System.currentTimeMillis();
        listener.onAlertLoadSuccess(mAlertList);
      } else {
        String url = Environments.getAlertsUrl();
        Utf8StringRequest alertsRequest = new Utf8StringRequest(Request.Method.GET, url,
          new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              try {
                // Runs after getAlerts has returned, outside its lock; a parse failure leaves the
                // previously held list in place.
                mAlertList = parseAlerts(response);
                mAlertsTimeStamp = System.currentTimeMillis();
                listener.onAlertLoadSuccess(mAlertList);
              } catch (JSONException e) {
                listener.onAlertLoadFailed(e.getMessage());
              }
            }
          }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            listener.onAlertLoadFailed(error.getMessage());
          }
        });
        mRequestQueue.add(alertsRequest);
      }
    } else {
      listener.onAlertLoadSuccess(mAlertList);
    }
  }

  public synchronized void getBuckets(boolean forceReload, final BucketListener listener) {
    // Same rule as getAlerts: reload only when nothing is held or forceReload is set.
    if (mBucketList == null || forceReload) {
      if (Environments.ENVIRONMENT == Environments.ENVIRONMENT_LOCAL) {
        // If the asset load fails, mBucketList becomes null, so getBucketById returns null and
        // getBucketIds an empty set until a later load.
        mBucketList = loadBucketsFromAssets();
        mBucketsTimeStamp = System.currentTimeMillis();
        listener.onBucketLoadSuccess(mBucketList);
      } else {
        String url = Environments.getBucketsUrl();
        StringRequest bucketsRequest = new StringRequest(Request.Method.GET, url,
          new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              try {
                mBucketList = parseBuckets(response);
                mBucketsTimeStamp = System.currentTimeMillis();
                listener.onBucketLoadSuccess(mBucketList);
              } catch (JSONException e) {
                listener.onBucketLoadFailed(e.getMessage());
              }
            }
          }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            listener.onBucketLoadFailed(error.getMessage());
          }
        });
        mRequestQueue.add(bucketsRequest);
      }
    } else {
      listener.onBucketLoadSuccess(mBucketList);
    }
  }

  /**
   * Scans the last loaded buckets in order. It returns null before any load or when no id matches,
   * and id must be non-null since it is the receiver of equals.
   */
  public Bucket getBucketById(String id) {
    if (mBucketList == null) return null;
    
    for (Bucket bucket : mBucketList) {
      if (id.equals(bucket.getId())) return bucket;
    }
    return null;
  }

  public synchronized void getAlertsForBucket(boolean forceReload, final Bucket bucket, final AlertListener listener) {
    if (mBucketAlertCache == null) {
      // Capacity 2 counts entries, so alerts for at most two buckets are held. Loading a third
      // bucket evicts the least recently used one, which must then be fetched again.
      mBucketAlertCache = new LruCache<>(2);
    }
    // bucket must be non-null. A missing cache entry or forceReload leads to a load.
    if (mBucketAlertCache.get(bucket.getId()) == null || forceReload) {
      if (Environments.ENVIRONMENT == Environments.ENVIRONMENT_LOCAL) {
        List<Alert> alerts = loadAlertsFromAssets(bucket);
        // Unlike getAlerts, this path reports a failed asset load through onAlertLoadFailed
        // instead of passing null on.
        if (alerts == null) {
          listener.onAlertLoadFailed("saltnpepa-notifications.json load failed");
          return;
        }
        mBucketAlertCache.put(bucket.getId(), alerts);
        listener.onAlertLoadSuccess(alerts);
      } else {
        // Each bucket supplies its own notifications URL.
        String url = bucket.getNotificationsUrl();
        CachedStringRequest alertsRequest = new CachedStringRequest(Request.Method.GET, url,
          new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              try {
                List<Alert> alerts = parseAlerts(response);
                // The list is cached only after it parses, so a bad response keeps any earlier
                // entry for this bucket.
                mBucketAlertCache.put(bucket.getId(), alerts);
                listener.onAlertLoadSuccess(alerts);
              } catch (JSONException e) {
                listener.onAlertLoadFailed(e.getMessage());
              }
            }
          }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            listener.onAlertLoadFailed(error.getMessage());
          }
        });
        mRequestQueue.add(alertsRequest);
      }
    } else {
      listener.onAlertLoadSuccess(mBucketAlertCache.get(bucket.getId()));
    }
  }

  /**
   * Zeroes both load stamps; the held lists and the bucket cache stay as they are.
   */
  public void expire() {
    mAlertsTimeStamp = 0;
    mBucketsTimeStamp = 0;
  }
  
  /**
   * A missing "notifications" key or an empty array yields an empty list, and unparsable JSON
   * throws JSONException. Entries failing Alert.isValid are dropped.
   */
  private List<Alert> parseAlerts(String response) throws JSONException {
    List<Alert> alerts = new ArrayList<>();
    JSONObject responseJson = new JSONObject(response);
    if (responseJson.has("notifications")) {
      JSONArray alertsJson = responseJson.optJSONArray("notifications");
      if (alertsJson.length() > 0) {
        for (int i = 0; i < alertsJson.length(); i++) {
          JSONObject alertJson = alertsJson.optJSONObject(i);
          Alert alert = new Alert(alertJson);
          if (alert.isValid()) {
            alerts.add(alert);
          }
        }
      }
    }
    return alerts;
  }

  private List<Alert> loadAlertsFromAssets(Bucket bucket) {
    try {
      String jsonString = EZUtil.readStringFromAsset(mCtx, "saltnpepa-notifications.json");
      List<Alert> filteredList = new ArrayList<>();
      List<Alert> fullList = parseAlerts(jsonString);
      for (Alert alert : fullList) {
        // With bucket X, an alert whose bucket ids are [X, Y] is kept and one with only [Y] is
        // dropped; with no bucket, every alert is kept.
        if (bucket == null || alert.getBucketIds().contains(bucket.getId())) {
          filteredList.add(alert);
        }
      }
      return filteredList;
    } catch (JSONException|IOException e) {
      // Read and parse failures are logged and turned into a null return.
      LogUtil.e(TAG, "saltnpepa-notifications.json load failed: ", e);
    }
    return null;
  }
  
  /**
   * Same shape as parseAlerts, but reads the "buckets" array and keeps entries passing
   * Bucket.isValid.
   */
  private List<Bucket> parseBuckets(String response) throws JSONException {
    List<Bucket> buckets = new ArrayList<>();
    JSONObject responseJson = new JSONObject(response);
    if (responseJson.has("buckets")) {
      JSONArray bucketsJson = responseJson.optJSONArray("buckets");
      if (bucketsJson.length() > 0) {
        for (int i = 0; i < bucketsJson.length(); i++) {
          JSONObject bucketJson = bucketsJson.optJSONObject(i);
          Bucket bucket = new Bucket(bucketJson);
          if (bucket.isValid()) {
            buckets.add(bucket);
          }
        }
      }
    }
    return buckets;
  }

  /**
   * Logs and returns null when the asset cannot be read or parsed.
   */
  private List<Bucket> loadBucketsFromAssets() {
    try {
      String jsonString = EZUtil.readStringFromAsset(mCtx, "saltnpepa-buckets.json");
      return parseBuckets(jsonString);
    } catch (JSONException|IOException e) {
      LogUtil.e(TAG, "saltnpepa-buckets.json load failed: ", e);
    }
    return null;
  }

  /**
   * Builds a new set on each call, empty if buckets have not been loaded; buckets that share an id
   * collapse into one entry.
   */
  public Set<String> getBucketIds() {
    Set<String> ids = new HashSet<>();
    if (mBucketList == null) return ids;
    for (Bucket bucket : mBucketList) {
      ids.add(bucket.getId());
    }
    return ids;
  }
}
