package com.velvera.news.data.model.module;

import android.content.Context;

import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Prefs;

import org.json.JSONObject;

/**
 * Content tied to a bucket. It is shown only while the bucket is usable and not yet flagged in
 * prefs.
 */
public class NotificationModule extends Module.Content {

  private Bucket mBucket;

  public NotificationModule(JSONObject json) {
    super(json);
    if (json.has("bucket")) {
      mBucket = new Bucket(json.optJSONObject("bucket"));
    }
  }

  public Bucket getBucket() {
    return mBucket;
  }

  @Override
  public boolean isValid(Context context) {
    // Stays false unless the base content is valid, a bucket is present, it is valid and not
    // archived, and no true pref exists under its id.
    boolean valid = false;
    if (super.isValid(context)) {
      // mBucket is null when the JSON has no bucket
      if (mBucket == null) {
        valid = false;
      } else {
        // the bucket id must not be flagged in prefs yet
        valid = mBucket.isValid() && !mBucket.isArchived()
                && !Prefs.getPrefs(context).getBoolean(mBucket.getId(), false);
      }
    }
    return valid;
  }
}
