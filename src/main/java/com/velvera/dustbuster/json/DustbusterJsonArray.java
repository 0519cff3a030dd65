package com.velvera.dustbuster.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Array form of DustbusterJson: any key passed to add is dropped, and values are appended in call
 * order.
 */
public class DustbusterJsonArray extends JSONArray implements DustbusterJson {

    @Override
    public void add(String key, Object object) throws JSONException {
        // Ignore the key since we aren't using it, so no need for an exception
        put(object);
    }

    @Override
    public void add(Object object) throws JSONException {
        put(object);
    }
}
