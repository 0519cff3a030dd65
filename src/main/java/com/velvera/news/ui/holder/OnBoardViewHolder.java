/*
 * Binds a bucket into a toggle row from TogglePreferenceViewHolder, adding a checkbox that mirrors
 * getToggle for the key set from the bucket id. Each toggle logs a subscribe or unsubscribe event
 * when the bucket has a name. It then adds or removes a push tag named by the bucket id to match
 * the new state.
 */
package com.velvera.news.ui.holder;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.util.PushUtils;

/**
 * Onboarding ViewHolder that handles interactions with bucket cards
 */
public class OnBoardViewHolder extends TogglePreferenceViewHolder {

    private CheckBox mCheckBox;
    private String mBucketName;
    private Bucket bucket;

    public OnBoardViewHolder(View itemView) {
        super(itemView);

        // Inflates the AppCompat checkbox menu-item layout into the parent's widget frame; the
        // checkbox is then found by R.id.checkbox.
        LayoutInflater.from(itemView.getContext())
                .inflate(R.layout.abc_list_menu_item_checkbox, widgetFrame);

        mCheckBox = UIUtil.findView(itemView, R.id.checkbox);
    }

    public void populateFrom(Bucket bucket) {
        this.bucket = bucket;
        // The key must be set before getToggle is read at the end of this method.
        setKey(bucket.getId());

        if (TextUtils.isEmpty(bucket.getDisplayName())) {
            title.setVisibility(View.GONE);
            // A null name makes onToggle skip the analytics event.
            mBucketName = null;
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(bucket.getDisplayName());
            mBucketName = bucket.getDisplayName();
        }

        if (bucket.getDescription() != null) {
            SpannableString summaryString = new SpannableString(bucket.getDescription());
            // Colors the whole description dark grey.
            summaryString.setSpan(
                    new ForegroundColorSpan(itemView.getResources().getColor(R.color.dark_gray_1)),
                    0,
                    bucket.getDescription().length(),
                    0);

            summaryString.setSpan(
                    new ForegroundColorSpan(itemView.getResources().getColor(R.color.med_gray_2)),
                    bucket.getDescription().length(),
                    summaryString.length(),
                    0);

            summary.setVisibility(View.VISIBLE);
            summary.setText(summaryString, TextView.BufferType.SPANNABLE);
        } else {
            summary.setVisibility(View.GONE);
        }

        // An icon id of 0 means no icon. The placeholder drawable is swapped for the generic
        // category icon, and any other id is shown as is.
        if (bucket.getIconId() == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);

            if (bucket.getIconId() == R.drawable.alert_icon_placeholder) {
                icon.setImageResource(R.drawable.category_generic);
            } else {
                icon.setImageResource(bucket.getIconId());
            }
        }

        mCheckBox.setChecked(getToggle());
    }

    @Override
    public void onToggle() {
        // The action is chosen from getToggle at the moment onToggle runs, and the checkbox and
        // push tag follow the same value.
        if (!TextUtils.isEmpty(mBucketName)) {
            NewsTracker.getInstance().trackEvent(
                    itemView.getResources().getString(R.string.ga_category_onboarding),
                    itemView.getResources().getString(getToggle() ?
                            R.string.ga_action_tap_subscribe :
                            R.string.ga_action_tap_unsubscribe),
                    mBucketName);
        }

        boolean toggle = getToggle();
        mCheckBox.setChecked(toggle);

        if (toggle) {
            PushUtils.addTag(bucket.getId(), itemView.getContext());
        } else {
            PushUtils.removeTag(bucket.getId(), itemView.getContext());
        }
    }

}
