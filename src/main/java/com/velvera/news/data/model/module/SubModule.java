/*
 * Wraps module JSON with no fields beyond those Module.Content reads.
 */
package com.velvera.news.data.model.module;

import org.json.JSONObject;

public class SubModule extends Module.Content {
    public SubModule(JSONObject moduleJson) {
        super(moduleJson);
    }
}
