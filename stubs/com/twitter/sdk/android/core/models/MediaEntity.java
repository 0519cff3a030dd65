// Stand-in for Twitter Kit's MediaEntity model (core), filled by Gson from the Twitter JSON.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class MediaEntity {

    @SerializedName("media_url")
    public String mediaUrl;
}
