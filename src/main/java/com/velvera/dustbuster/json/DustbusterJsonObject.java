/*
 * A JSON object that fits the shared add contract. Keyed add goes through the overridden put,
 * which stores JSONObject.NULL for a null value, so the key is kept as an explicit null and not
 * dropped by org.json. Keyless add is refused.
 */
package com.velvera.dustbuster.json;

import org.json.JSONException;
import org.json.JSONObject;

public class DustbusterJsonObject extends JSONObject implements DustbusterJson {

    @Override
    public void add(String key, Object object) throws JSONException {
        put(key, object);
    }

    @Override
    public void add(Object object) throws JSONException {
        // An object needs a name for every value, so this throws an unchecked
        // IllegalArgumentException rather than the declared JSONException.
        throw new IllegalArgumentException("Must have key for json Object");
    }

    /**
     * Override to store JSONObject.NULL in place of null values
     */
    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        if (value == null) {
            return super.put(name, NULL);
        } else {
            return super.put(name, value);
        }
    }
}
