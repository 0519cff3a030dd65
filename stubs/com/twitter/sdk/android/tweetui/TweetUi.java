// Stand-in for Twitter Kit's TweetUi (tweet-ui): needs an initialized Twitter, like the library.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Twitter;

public class TweetUi {

    private static volatile TweetUi instance;

    public static TweetUi getInstance() {
        if (instance == null) {
            synchronized (TweetUi.class) {
                if (instance == null) {
                    Twitter.getInstance();
                    instance = new TweetUi();
                }
            }
        }
        return instance;
    }
}
