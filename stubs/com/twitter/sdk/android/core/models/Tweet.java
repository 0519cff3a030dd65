// Stand-in for Twitter Kit's Tweet model (core), filled by Gson from the Twitter JSON.
package com.twitter.sdk.android.core.models;

public class Tweet {

    public String text;

    public User user;

    public TweetEntities entities;
}
