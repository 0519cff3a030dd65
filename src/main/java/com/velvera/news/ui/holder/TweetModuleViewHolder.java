/*
 * Binds a tweet module by placing a freshly built Twitter SDK TweetView for the module's tweet
 * into a container layout. The container is emptied first, so a recycled holder never shows the
 * tweet from its previous bind.
 */
package com.velvera.news.ui.holder;

import android.view.View;
import android.view.ViewGroup;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.TweetModule;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetView;

public class TweetModuleViewHolder extends BaseModuleViewHolder {
    ViewGroup tweetLayout;

    public TweetModuleViewHolder(View itemView) {
        super(itemView);
        tweetLayout = UIUtil.findView(itemView, R.id.module_tweet_layout);
    }

    @Override
    public void populateFrom(final Module module) {
        super.populateFrom(module);
        // Module content must be a TweetModule; the cast fails for any other content type.
        TweetModule tweetModule = (TweetModule) module.getContent();
        displayTweet(tweetModule.getTweet());
    }

    private void displayTweet(Tweet tweet) {
        // Kill old tweet
        tweetLayout.removeAllViews();

        // Create a new tweet
        TweetView tweetView = new TweetView(itemView.getContext(), tweet);
        tweetLayout.addView(tweetView);

    }

    @Override
    protected String getGACategory() {
        return itemView.getResources().getString(R.string.ga_category_module_tweet);
    }
}
