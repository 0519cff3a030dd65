/*
 * Feeds a list of news modules to a RecyclerView, choosing a layout and holder for each module and
 * reporting what is seen. getItemViewType maps each module's type string to a view-type id,
 * onCreateViewHolder turns that id into an inflated layout and holder, and onBindViewHolder calls
 * trackModulePageView before filling the holder. The modules list is shared by binding, the
 * notification holder's remove callback and detach tracking. Attach timing comes from
 * TrackingAdapter, which calls the two-argument onViewDetachedFromWindow here with the time the
 * view stayed attached.
 */
package com.velvera.news.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velvera.news.R;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.ui.holder.BaseModuleViewHolder;
import com.velvera.news.ui.holder.EmbedModuleViewHolder;
import com.velvera.news.ui.holder.FacebookModuleViewHolder;
import com.velvera.news.ui.holder.ListModuleViewHolder;
import com.velvera.news.ui.holder.NotificationModuleViewHolder;
import com.velvera.news.ui.holder.PhotoGalleryModuleViewHolder;
import com.velvera.news.ui.holder.QuoteModuleViewHolder;
import com.velvera.news.ui.holder.ReadMoreUrlModuleViewHolder;
import com.velvera.news.ui.holder.SplashModuleViewHolder;
import com.velvera.news.ui.holder.TextModuleViewHolder;
import com.velvera.news.ui.holder.TimelineModuleViewHolder;
import com.velvera.news.ui.holder.TweetModuleViewHolder;
import com.velvera.news.ui.holder.UrlModuleViewHolder;
import com.velvera.news.util.DustbusterTracker;

import java.util.List;

public class NewsStreamAdapter extends TrackingAdapter {

    /**
     * View-type ids passed from getItemViewType to onCreateViewHolder; 0 is none of these, so it
     * reaches the default case and gets an embed layout.
     */
    private static final int VIEW_TYPE_INSTAGRAM = 1;
    private static final int VIEW_TYPE_LIST = 2;
    private static final int VIEW_TYPE_PHOTO_GALLERY = 3;
    private static final int VIEW_TYPE_QUOTE = 4;
    private static final int VIEW_TYPE_SPLASH = 5;
    private static final int VIEW_TYPE_TEXT = 6;
    private static final int VIEW_TYPE_TIMELINE = 7;
    private static final int VIEW_TYPE_TWEET = 8;
    private static final int VIEW_TYPE_URL_FEATURE = 9;
    private static final int VIEW_TYPE_URL_PRIMARY = 10;
    private static final int VIEW_TYPE_URL_SMALL_THUMB = 11;
    private static final int VIEW_TYPE_URL_PROMOTED = 12;
    private static final int VIEW_TYPE_VINE = 13;
    private static final int VIEW_TYPE_FACEBOOK = 14;
    private static final int VIEW_TYPE_NOTIFICATION = 15;
    private static final int VIEW_TYPE_READ_MORE_URL = 16;

    /**
     * Set by setList and held by reference; the notification remove callback deletes from this
     * same list, so a list given here must support remove.
     */
    private List<Module> modules;

    public void setList(List<Module> modules) {
        this.modules = modules;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is requested before setList is called.
        return modules == null ? 0 : modules.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range or missing data gets view type 0; for example, with three modules, position
        // 3 returns 0.
        if (modules == null || position >= modules.size()) {
            return 0;
        }

        String type = modules.get(position).getType();
        // Checked first because a switch on a null String throws NullPointerException.
        if (type == null) {
            return 0;
        }

        // Only two strings map to a dedicated type here: "post" becomes 9, the URL feature layout,
        // and "package" becomes 5, the splash layout; any other string becomes 0.
        switch (type) {
            case "post": {
                return VIEW_TYPE_URL_FEATURE;
            }

            case "package": {
                return VIEW_TYPE_SPLASH;
            }

            default: {
                return 0;
            }
        }
    }

    @Override
    public BaseModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        // Several ids share pieces: instagram, vine and the default all inflate module_embed with
        // EmbedModuleViewHolder, timeline reuses module_list with its own holder, and the four URL
        // ids differ only in layout, all using UrlModuleViewHolder.
        switch (viewType) {

            case VIEW_TYPE_INSTAGRAM: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_embed, parent, false);
                return new EmbedModuleViewHolder(view);
            }

            case VIEW_TYPE_LIST: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_list, parent, false);
                return new ListModuleViewHolder(view);
            }

            case VIEW_TYPE_PHOTO_GALLERY: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_photo_gallery, parent, false);
                return new PhotoGalleryModuleViewHolder(view);
            }

            case VIEW_TYPE_QUOTE: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_quote, parent, false);
                return new QuoteModuleViewHolder(view);
            }

            case VIEW_TYPE_SPLASH: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_splash, parent, false);
                return new SplashModuleViewHolder(view);
            }

            case VIEW_TYPE_TEXT: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_text, parent, false);
                return new TextModuleViewHolder(view);
            }

            case VIEW_TYPE_TIMELINE: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_list, parent, false);
                return new TimelineModuleViewHolder(view);
            }

            case VIEW_TYPE_TWEET: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_tweet, parent, false);
                return new TweetModuleViewHolder(view);
            }

            case VIEW_TYPE_URL_FEATURE: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_url_feature, parent, false);
                return new UrlModuleViewHolder(view);
            }

            case VIEW_TYPE_URL_PRIMARY: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_url_primary, parent, false);
                return new UrlModuleViewHolder(view);
            }

            case VIEW_TYPE_URL_SMALL_THUMB: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_url_small_thumb, parent, false);
                return new UrlModuleViewHolder(view);
            }

            case VIEW_TYPE_URL_PROMOTED: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_url_promoted, parent, false);
                return new UrlModuleViewHolder(view);
            }

            case VIEW_TYPE_VINE: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_embed, parent, false);
                return new EmbedModuleViewHolder(view);
            }

            case VIEW_TYPE_FACEBOOK: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_facebook, parent, false);
                return new FacebookModuleViewHolder(view);
            }

            case VIEW_TYPE_NOTIFICATION: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_notification, parent, false);
                // The callback reads the modules field when it runs, so it removes from whichever
                // list is set at that moment.
                return new NotificationModuleViewHolder(view, new NotificationModuleViewHolder.RemoveNotificationListener() {
                    @Override
                    public void removeNotification(int position) {
                        // NO_POSITION is -1, so any index of zero or more passes; the item is
                        // dropped from the list before notifyItemRemoved so getItemCount already
                        // matches the notice.
                        if (position > RecyclerView.NO_POSITION) {
                            modules.remove(position);
                            notifyItemRemoved(position);
                        }
                    }
                });

            }

            case VIEW_TYPE_READ_MORE_URL: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_read_more_url, parent, false);
                return new ReadMoreUrlModuleViewHolder(view);
            }

            default: {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.module_embed, parent, false);
                return new EmbedModuleViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseModuleViewHolder holder, int position) {
        // Runs on every bind, so a module scrolled away and bound again has trackModulePageView
        // called again.
        Module module = modules.get(position);

        /** Track a page view */
        NewsTracker.trackModulePageView(module, position);
        holder.populateFrom(module);
    }

    /**
     * Called by TrackingAdapter with the attached time: attach at 1000 ms and detach at 4500 ms
     * gives a duration of 3500.
     */
    @Override
    public void onViewDetachedFromWindow(BaseModuleViewHolder holder, long duration) {
        // The parent's two-argument version does nothing, so this call has no effect on timing.
        super.onViewDetachedFromWindow(holder,duration);

        /**
         * Dustbuster tracking
         */
        // A removed module has no adapter position, and no module left to report.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        // The current adapter position picks the module and is reported along with its id and the
        // duration.
        Module module = modules.get(holder.getAdapterPosition());
        DustbusterTracker.getInstance().updateModuleImpression(module.getId(), holder.getAdapterPosition(),duration);
    }
}
