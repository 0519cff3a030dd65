package com.velvera.news.data.model.module;

import org.json.JSONObject;

/**
 * Model for the Timeline module.
 */
public class TimelineModule extends ListModule {
    public TimelineModule(JSONObject moduleJson) {
        super(moduleJson);
    }
}
