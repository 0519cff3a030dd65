/*
 * Binds an Alert to a list row: a message line ending in a grey source-and-date suffix, a line of
 * clickable upper-case bucket names, and a row tap that opens the alert's payload URL. Read state
 * is kept in preferences under an id built from the alert's timestamp. The message turns grey once
 * that id is recorded, checked on each bind and again right after a tap. Each bind resets
 * visibility, text and click state, which a recycled holder needs.
 */
package com.velvera.news.ui.holder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.AlertCategoryActivity;
import com.velvera.news.activity.DetailActivity;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.controller.SaltNPepaClient;
import com.velvera.news.data.model.saltnpepa.Alert;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.ui.view.UnstyledClickableSpan;
import com.velvera.news.util.EZ;
import com.velvera.toolkit.util.EZUtil;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class AlertViewHolder extends RecyclerView.ViewHolder {

    private ImageView icon;
    private TextView message;
    /**
     * Protected so subclasses can hide or restyle the category line after the base binding.
     */
    protected TextView categories;

    public AlertViewHolder(View itemView) {
        super(itemView);

        icon = UIUtil.findView(itemView, R.id.alert_icon);
        message = UIUtil.findView(itemView, R.id.alert_message);
        categories = UIUtil.findView(itemView, R.id.alert_categories);
    }

    public void populateFrom(final Alert alert) {
        // A null message becomes empty, which hides the message view below, source and date
        // included.
        String text = EZUtil.nullToEmpty(alert.getMessage());
        String date = "";
        if (alert.getDate() != null) {
            date = EZ.formatRelativeDate(alert.getDate());
        }
        String metadata = "";
        if (!TextUtils.isEmpty(alert.getSource())) {
            metadata += alert.getSource() + " " + "\u2022" + " ";
        }
        metadata += date;
        // Three spaces separate the message from the metadata. For message "Flood warning" and
        // source "AP", the text is "Flood warning   AP • " plus the date, and the caption style
        // covers everything from index 13, the spaces included.
        Spannable spannable = new SpannableString(text + "   " + metadata);
        spannable.setSpan(
                new TextAppearanceSpan(itemView.getContext(), R.style.text_caption_med_grey_2),
                text.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (TextUtils.isEmpty(text)) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(spannable);
        }

        // The id is the date in epoch milliseconds as a string, so alerts with the same timestamp
        // share one visited state.
        final String alertId = String.valueOf(alert.getDate().getTime());
        updateAlertVisitedState(alertId);

        SaltNPepaClient snp = SaltNPepaClient.getInstance(itemView.getContext().getApplicationContext());
        SpannableStringBuilder categorySpan = new SpannableStringBuilder();
        List<String> bucketIds = alert.getBucketIds();

        // Ids the client cannot resolve are skipped entirely, but the separator test below still
        // uses positions in the full id list.
        for (String bucketId : bucketIds) {
            final Bucket bucket = snp.getBucketById(bucketId);
            if (bucket == null) {
                continue;
            }

            String displayName = bucket.getDisplayName();
            categorySpan.append(displayName.toUpperCase() + " ");

            // The clickable range starts where the name was appended and includes its trailing
            // space; appending "TECH " to an empty builder gives length 5 and a span from 0 to 5.
            categorySpan.setSpan(
                    new UnstyledClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            AlertCategoryActivity.startIntent((Activity) itemView.getContext(), bucket);
                        }
                    },
                    categorySpan.length() - displayName.length() - 1,
                    categorySpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            SharedPreferences preferences = Prefs.getPrefs(itemView.getContext());

            // A true boolean stored under the bucket id marks the bucket as subscribed.
            if (preferences.getBoolean(bucketId, false)) {
                // The ImageSpan replaces the single appended space with the subscribed icon, and
                // one more space follows it.
                categorySpan.append(" ");
                categorySpan.setSpan(
                        new ImageSpan(itemView.getContext(), R.drawable.icon_subscribed_padded),
                        categorySpan.length() - 1,
                        categorySpan.length(),
                        0
                );
                categorySpan.append(" ");
            }

            // indexOf returns the first match, so a repeated id is judged by its earliest
            // position; the last id in the list gets no dot.
            if ((bucketIds.indexOf(bucketId)) < (bucketIds.size() - 1)) {
                categorySpan.append("\u00B7");
                categorySpan.setSpan(
                        new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.med_gray_1)),
                        categorySpan.length() - 1,
                        categorySpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                categorySpan.append(" ");
            }
        }

        categories.setText(categorySpan);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        categories.setMovementMethod(LinkMovementMethod.getInstance());

        if (TextUtils.isEmpty(alert.getPayloadUrl())) {
            // A listener set by an earlier bind stays attached, but disabling clicks stops taps
            // from reaching it.
            itemView.setClickable(false);
        } else {
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsTracker.getInstance().trackEvent(
                            itemView.getResources().getString(R.string.ga_category_alerts),
                            itemView.getResources().getString(R.string.ga_action_tap_url),
                            alert.getPayloadUrl());
                    NewsTracker.trackNewsPageView(alert.getPayloadUrl());
                    // Recording the id before leaving switches the row to the visited style at
                    // once, rather than at the next bind.
                    Prefs.addVisitedAlertId(itemView.getContext(), alertId);
                    updateAlertVisitedState(alertId);
                    DetailActivity.startIntent(
                            (Activity) itemView.getContext(),
                            alert,
                            alert.getPayloadUrl()
                    );
                }
            });
        }
    }

    /**
     * Picks the grey style when the id is in the stored visited set and the dark style otherwise.
     */
    private void updateAlertVisitedState(String alertId) {
        if (Prefs.getVisitedAlertIds(itemView.getContext()).contains(alertId)) {
            message.setTextAppearance(itemView.getContext(), R.style.text_body_med_grey_2);
        } else {
            message.setTextAppearance(itemView.getContext(), R.style.text_body_dark_grey_1);
        }
        // The font is applied again because setting a text appearance can replace the typeface.
        CalligraphyUtils.applyFontToTextView(itemView.getContext(), message, "fonts/ProximaNova-Reg.otf");
    }
}
