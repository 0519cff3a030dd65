/*
 * Shared binding for module cards: the anchor, dek and headline views are filled, or hidden when
 * their text is empty. When the layout has a footer, it shows the byline and relative date, wires
 * a card tap that opens the content URL, and wires the share button. Subclasses call
 * super.populateFrom first, then bind their own views, and supply getGACategory, which labels each
 * tracked tap and share. hasAnchor reports whether the most recently bound module had anchor text.
 */
package com.velvera.news.ui.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.DetailActivity;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.controller.share.NewsShareManager;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.Module.Content;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.util.DustbusterTracker;
import com.velvera.news.util.EZ;

public abstract class BaseModuleViewHolder extends RecyclerView.ViewHolder {

    /**
     * anchorTopLine and footer may be absent from a layout, so they are null-checked; share and
     * favicon are used only when a footer exists.
     */
    View anchorTopLine;
    TextView anchor;
    TextView dek;
    TextView headline;
    TextView footer;
    /**
     * True until the first bind, then mirrors whether the last bound module had an anchor.
     */
    boolean hasAnchor = true;
    ImageView share;
    ImageView favicon;

    public BaseModuleViewHolder(View itemView) {
        super(itemView);
        anchorTopLine = UIUtil.findView(itemView, R.id.module_anchor_top_line);
        anchor = UIUtil.findView(itemView, R.id.module_anchor);
        dek = UIUtil.findView(itemView, R.id.module_dek);
        headline = UIUtil.findView(itemView, R.id.module_headline);
        footer = UIUtil.findView(itemView, R.id.module_footer);
        share = UIUtil.findView(itemView, R.id.module_share);
        favicon = UIUtil.findView(itemView, R.id.module_favicon);
    }

    public void populateFrom(final Module module) {
        final Resources res = itemView.getResources();
        final Content content = module.getContent();
        if (TextUtils.isEmpty(content.getAnchor())) {
            if (anchorTopLine != null) {
                anchorTopLine.setVisibility(View.GONE);
            }

            anchor.setVisibility(View.GONE);
            hasAnchor = false;

        } else {
            if (anchorTopLine != null) {
                anchorTopLine.setVisibility(View.VISIBLE);
            }
            anchor.setVisibility(View.VISIBLE);
            anchor.setText(content.getAnchor());
            hasAnchor = true;
        }

        if (TextUtils.isEmpty(content.getDek())) {
            dek.setVisibility(View.GONE);
        } else {
            dek.setVisibility(View.VISIBLE);
            dek.setText(content.getDek());
        }

        if (TextUtils.isEmpty(content.getHeadline())) {
            headline.setVisibility(View.GONE);
        } else {
            headline.setVisibility(View.VISIBLE);
            headline.setText(content.getHeadline());
        }

        // Layouts without a footer get no tap or share handling from this method.
        if (footer != null) {
            String byline = "";

            if (!TextUtils.isEmpty(content.getByline())) {
                // With byline "Staff" the footer reads "Staff • " followed by the relative date;
                // without a byline it is the date alone.
                byline += content.getByline() + " " + "\u2022" + " ";
            }

            footer.setText(byline + EZ.formatRelativeDate(content.getPublishedDate()));

            // Without a URL the favicon is hidden and the footer gets a left margin of
            // margin_large; with a URL that margin returns to zero. Both casts require the
            // footer's parent to be a LinearLayout.
            if (TextUtils.isEmpty(content.getUrl())) {
                // A listener from an earlier bind stays attached; clicks are only disabled.
                itemView.setClickable(false);
                favicon.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footer.getLayoutParams();
                params.leftMargin = (int) itemView.getResources().getDimension(R.dimen.margin_large);
            } else {
                favicon.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) footer.getLayoutParams()).leftMargin = 0;
                favicon.setImageResource(content.getFavIconId());
                // On tap the steps run in order: event, page view, remaining-articles countdown,
                // module impressions, opening the detail screen, then the tap record. That record
                // uses the adapter position read at click time, which RecyclerView can report as
                // NO_POSITION.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsTracker.getInstance().trackEvent(
                                getGACategory(),
                                res.getString(R.string.ga_action_tap_url),
                                module.getContent().getUrl());
                        NewsTracker.trackNewsPageView(module.getContent().getUrl());
                        // Lowers a stored remaining-articles count by one for every opened
                        // article.
                        Prefs.decrementRemainingArticlesBeforeRate(itemView.getContext());
                        DustbusterTracker.getInstance().trackModuleImpressions();
                        DetailActivity.startIntent(
                                (Activity) itemView.getContext(),
                                module.getContent(),
                                module.getContent().getUrl()
                        );
                        DustbusterTracker.getInstance().trackModuleTap(
                                module.getId(),
                                module.getContent().getUrl(),
                                getAdapterPosition()
                        );
                    }
                });
            }

            // Sharing is wired even when the content has no URL, and itemView is passed along with
            // the content and URL.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsTracker.getInstance().trackEvent(
                            getGACategory(),
                            res.getString(R.string.ga_action_tap_open_share),
                            NewsTracker.getModuleLabel(module));
                    NewsShareManager.shareShareable(
                            (Activity) v.getContext(),
                            module.getContent(),
                            module.getContent().getUrl(),
                            itemView);
                    DustbusterTracker.getInstance().trackModuleShare(
                            module.getId(),
                            module.getContent().getUrl(),
                            "module");
                }
            });
        }
    }

    /**
     * Returns the analytics category string used for every event this holder sends.
     */
    protected abstract String getGACategory();

    public boolean hasAnchor() {
        return hasAnchor;
    }

}
