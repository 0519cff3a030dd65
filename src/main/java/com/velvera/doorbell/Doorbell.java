/*
 * getUserIdentifier reads the id from a private preferences file, creating and storing one on the
 * first call. Later calls, from any instance or launch, return the same string until the app's
 * data is cleared.
 */
package com.velvera.doorbell;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A per-install user id: a random UUID made on first use and kept in SharedPreferences.
 */
public class Doorbell {

    private static final String PREFS_NAME = "com.velvera.doorbell";
    private static final String KEY_USER_IDENTIFIER = "user_identifier";

    private final Context mContext;

    public Doorbell(Context context) {
        // The application context is kept, so holding a Doorbell does not hold an activity.
        mContext = context.getApplicationContext();
    }

    public String getUserIdentifier() {
        // Locking on the class stops two threads or instances from both seeing no id and storing
        // different ones.
        synchronized (Doorbell.class) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_USER_IDENTIFIER, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // commit() writes synchronously, so the id is on disk before it is returned.
                prefs.edit().putString(KEY_USER_IDENTIFIER, id).commit();
            }
            return id;
        }
    }
}
