/*
 * Lets callers add values to a JSON object or array through one contract.
 */
package com.velvera.dustbuster.json;

import org.json.JSONException;

public interface DustbusterJson {

    void add(String key, Object object) throws JSONException;

    void add(Object object) throws JSONException;

}
