// Stand-in for Twitter Kit's User model (core), filled by Gson from the Twitter JSON.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {

    public String name;

    @SerializedName("screen_name")
    public String screenName;

    @SerializedName("profile_image_url")
    public String profileImageUrl;
}
