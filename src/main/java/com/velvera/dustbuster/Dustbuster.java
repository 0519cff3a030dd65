/*
 * Wraps each event in an envelope with the event type, app, environment, install id, current
 * session and client time. Maps and collections in the event's data are converted recursively into
 * JSON. The event text is copied to the receipt manager when one exists, and the object is handed
 * to the launcher service. The install id is read once from Doorbell at construction. The session
 * id is random for each instance and is replaced by startNewSessionWithMetadata.
 */
package com.velvera.dustbuster;

import android.content.Context;

import com.velvera.commonutils.shoebox.ShoeboxReceiptManager;
import com.velvera.doorbell.Doorbell;
import com.velvera.dustbuster.json.DustbusterJson;
import com.velvera.dustbuster.json.DustbusterJsonArray;
import com.velvera.dustbuster.json.DustbusterJsonObject;

import org.json.JSONException;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

/**
 * Event tracking client: each event carries the app, environment, install id and session, and is
 * handed to the launcher service, which posts it to the collector.
 */
public class Dustbuster {

    private static final String EVENT_SESSION = "session";

    private final String mAppId;
    private final String mEnvironment;
    private final String mClientId;
    private final DustbusterLauncherService mLauncherService;
    /**
     * Volatile because a new session may be started on one thread while events are sent from
     * another.
     */
    private volatile String mSessionId = UUID.randomUUID().toString();

    public Dustbuster(Context context, String appId, String environment, Doorbell doorbell,
                      DustbusterLauncherService launcherService) {
        mAppId = appId;
        mEnvironment = environment;
        // Reading the id here may touch preferences on disk, and it is done only once per
        // instance.
        mClientId = doorbell.getUserIdentifier();
        mLauncherService = launcherService;
    }

    public void trackEvent(String type, Map<String, Object> properties) {
        // Ordinary events carry their data under "properties"; session events use "metadata".
        send(type, "properties", properties);
    }

    /**
     * Later events belong to the new session; the session event carries the metadata.
     */
    public void startNewSessionWithMetadata(Map<String, Object> metadata) {
        // The id changes before the session event is sent, so that event already carries the new
        // session.
        mSessionId = UUID.randomUUID().toString();
        send(EVENT_SESSION, "metadata", metadata);
    }

    private void send(String type, String dataKey, Map<String, Object> data) {
        DustbusterJsonObject event = new DustbusterJsonObject();
        try {
            event.add("type", type);
            event.add("app_id", mAppId);
            event.add("env", mEnvironment);
            event.add("client_id", mClientId);
            event.add("session_id", mSessionId);
            // The client time is wall-clock milliseconds since the epoch, taken when the event is
            // built.
            event.add("client_ts", System.currentTimeMillis());
            event.add(dataKey, toJson(data));
        } catch (JSONException e) {
            // Encoding failures become unchecked, so tracking never forces callers to handle
            // JSONException.
            throw new IllegalArgumentException("Unable to encode " + type + " event", e);
        }
        ShoeboxReceiptManager shoebox = ShoeboxReceiptManager.getInstance();
        if (shoebox != null) {
            shoebox.addEvent("Dustbuster", type, event.toString());
        }
        mLauncherService.launch(event);
    }

    /**
     * Recurses through the data: a Map becomes an object, a Collection becomes an array, and
     * anything else is passed on as it is. Example: {"a": [1, {"b": 2}]} becomes an object holding
     * an array that holds 1 and a nested object.
     */
    private static Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            DustbusterJsonObject object = new DustbusterJsonObject();
            fill(object, ((Map<?, ?>) value).entrySet());
            return object;
        }
        if (value instanceof Collection) {
            DustbusterJsonArray array = new DustbusterJsonArray();
            fill(array, (Collection<?>) value);
            return array;
        }
        return value;
    }

    private static void fill(DustbusterJson json, Collection<?> items) throws JSONException {
        for (Object item : items) {
            // A map arrives here as its entry set, so each entry becomes a keyed field, and a null
            // key becomes "null".
            if (item instanceof Map.Entry) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
                json.add(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            } else {
                // Non-entry items, such as the elements of a list, are appended to the array in
                // iteration order.
                json.add(toJson(item));
            }
        }
    }
}
