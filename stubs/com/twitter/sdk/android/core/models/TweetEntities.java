// Stand-in for Twitter Kit's TweetEntities model (core), filled by Gson from the Twitter JSON.
package com.twitter.sdk.android.core.models;

import java.util.List;

public class TweetEntities {

    public List<MediaEntity> media;
}
