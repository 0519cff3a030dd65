/*
 * Module content that adds only the body_text string from the module JSON to what Module.Content
 * parses.
 */
package com.velvera.news.data.model.module;

import com.velvera.toolkit.util.JSONUtil;

import org.json.JSONObject;

/**
 * Model for the Text module.
 */
public class TextModule extends Module.Content {
    private String bodyText;

    public TextModule(JSONObject moduleJson) {
        super(moduleJson);
        bodyText = JSONUtil.optString(moduleJson, "body_text");
    }

    public String getBodyText() {
        return bodyText;
    }
}
