/*
 * Module content that, after the superclass parse, sets a fixed Vine byline and the Vine favicon
 * resource.
 */
package com.velvera.news.data.model.module;

import com.velvera.news.R;

import org.json.JSONObject;

/**
 * Model for Vine module
 */
public class VineModule extends Module.Content {

    public VineModule(JSONObject moduleJson) {
        super(moduleJson);
        byline = "Vine";
        favIconId = R.drawable.favicon_vine;
    }

}
