// Stand-in for Twitter Kit's TweetView (tweet-ui): a plain view showing the tweet's user and text.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

public class TweetView extends LinearLayout {

    /**
     * Shows only the user's name, handle and the tweet text; Twitter Kit's TweetView also shows
     * the avatar, media and timestamp.
     */
    public TweetView(Context context, Tweet tweet) {
        super(context);
        setOrientation(VERTICAL);
        if (tweet.user != null) {
            TextView user = new TextView(context);
            user.setTypeface(Typeface.DEFAULT_BOLD);
            user.setText(tweet.user.screenName == null ? tweet.user.name
                    : tweet.user.name + " @" + tweet.user.screenName);
            addView(user);
        }
        TextView text = new TextView(context);
        text.setText(tweet.text);
        addView(text);
    }
}
