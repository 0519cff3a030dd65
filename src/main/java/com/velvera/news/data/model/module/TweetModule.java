/*
 * Keeps a tweet module's raw body string and labels the module with a Twitter byline and favicon.
 * Each call to getTweet parses that body with Gson into a Tweet. getCacheableImageUrls uses the
 * parse to add the author's profile image and the first media image.
 */
package com.velvera.news.data.model.module;

import com.velvera.news.R;
import com.velvera.toolkit.util.JSONUtil;
import com.google.gson.Gson;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import org.json.JSONObject;

/**
 * Model for the Tweet module.
 */
public class TweetModule extends Module.Content {
    private String body;

    public TweetModule(final JSONObject moduleJson) {
        super(moduleJson);
        if (moduleJson.has("body")) {
            body = JSONUtil.optString(moduleJson, "body");
        }
        byline = "Twitter";
        favIconId = R.drawable.favicon_twitter;
    }

    private Tweet parseTweet(final String tweetBody) {
        final Gson gson = new Gson();
        return gson.fromJson(tweetBody, Tweet.class);
    }

    public Tweet getTweet() {
        // The parse result is not cached, so every call decodes body again.
        return parseTweet(body);
    }

    @Override
    public List<String> getCacheableImageUrls() {
        final Tweet tweet = getTweet();
        final List<String> imageUrls = super.getCacheableImageUrls();
        if (tweet == null) {
            return imageUrls;
        }
        imageUrls.add(tweet.user.profileImageUrl);
        if (tweet.entities.media != null) {
            imageUrls.add(tweet.entities.media.get(0).mediaUrl);
        }
        return imageUrls;
    }

}
