/*
 * Parses a news alert from JSON: its message, the URL from its payload object, a date, and the
 * list of bucket ids it belongs to. From the payload URL it also derives a source label, mapping
 * known domains to readable names. The constructor accepts partial JSON and leaves absent parts
 * null, so callers should check isValid before use. The alert also serves as a Shareable, offering
 * its message as both subject and text.
 */
package com.velvera.news.data.model.saltnpepa;

import android.text.TextUtils;

import com.velvera.news.util.EZ;
import com.velvera.toolkit.sharmo.Shareable;
import com.velvera.toolkit.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model for a BuzzFeed news alert.
 */
public class Alert implements Serializable, Shareable {

    /**
     * A fixed serialVersionUID keeps the serialized form readable after compatible changes to the
     * class, instead of relying on a computed id.
     */
    private static final long serialVersionUID = -6285823130623040075L;

    private String message;
    private String payloadUrl;
    private Date date;
    private List<String> buckets;
    private String source;

    public Alert(final JSONObject alertJson) {
        this.message = JSONUtil.optString(alertJson, "message");
        // Without a payload key, payloadUrl and source both stay null, which makes isValid fail.
        if (alertJson.has("payload")) {
            this.payloadUrl = JSONUtil.optString(alertJson.optJSONObject("payload"), "url");
            source = EZ.getDomainName(payloadUrl);
            // The display-name lookup switches on the string, and a switch on a null String
            // throws, so null or empty results are kept as returned.
            if (!TextUtils.isEmpty(source)) {
                source = getSourceDisplayName(source);
            }
        }
        this.date = JSONUtil.optDate(alertJson, "date");
        if (alertJson.has("buckets")) {
            // The list exists only when the key is present; an empty JSON array gives an empty
            // list, which still passes isValid.
            buckets = new ArrayList<>();
            final JSONArray bucketsJson = alertJson.optJSONArray("buckets");
            for (int i = 0; i < bucketsJson.length(); i++) {
                buckets.add(bucketsJson.optString(i));
            }
        }
    }

    /**
     * Requires a non-empty message and payload URL, a date and a bucket list. For example, an
     * alert with every field except buckets is invalid. source is not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(message)
                && !TextUtils.isEmpty(payloadUrl)
                && date != null
                && buckets != null;
    }

    public String getMessage() {
        return message;
    }

    public String getPayloadUrl() {
        return payloadUrl;
    }

    public Date getDate() {
        return date;
    }

    public List<String> getBucketIds() {
        return buckets;
    }

    /* Shareable implementation */

    @Override
    public String getSubject() {
        return getMessage();
    }

    @Override
    public String getText() {
        return getMessage();
    }

    @Override
    public String getShareUrl() {
        return null;
    }

    public String getSource() {
        return source;
    }

    /**
     * Matches the whole domain exactly and case-sensitively, so wsj.com becomes WSJ while an
     * unlisted subdomain or an upper-case form falls through. Any unknown domain is returned
     * unchanged.
     */
    private String getSourceDisplayName(final String domain) {
        switch (domain) {
            case "qz.com":
                return "Quartz";
            case "vine.com":
                return "Vine";
            case "wsj.com":
                return "WSJ";
            case "nbcnews.com":
                return "NBC News";
            case "washingtonpost.com":
                return "Washington Post";
            case "abc.com":
                return "ABC News";
            case "reuters.com":
                return "Reuters";
            case "theatlantic.com":
                return "The Atlantic";
            case "usatoday.com":
                return "USA Today";
            case "npr.com":
                return "NPR";
            case "nytimes.com":
                return "NYTimes";
            case "fusion.net":
                return "Fusion";
            case "wired.com":
                return "Wired";
            case "cnn.com":
                return "CNN";
            case "velvera.com":
                return "BuzzFeed";
            case "politico.com":
                return "Politico";
            case "facebook.com":
                return "Facebook";
            case "bloomberg.com":
                return "Bloomberg";
            case "vice.com":
                return "Vice";
            case "ap.com":
            case "bigstory.ap.org":
                return "AP";
            case "youtube.com":
                return "Youtube";
            case "instagram.com":
                return "Instagram";
            case "cnbc.com":
                return "CNBC";
            case "twitter.com":
                return "Twitter";
            case "newyorker.com":
                return "New Yorker";
            case "mashable.com":
                return "Mashable";
            case "bbc.com":
            case "bbc.co.uk":
                return "BBC";
            case "theverge.com":
                return "The Verge";
            case "theguardian.com":
                return "The Guardian";
            default:
                return domain;
        }
    }
}
