/*
 * Shows one alert category (a Bucket) as a checkable settings row whose checkbox mirrors and
 * updates the per-category enabled flag held in Prefs. Each bind takes the key, title, icon,
 * description and checked state from the bucket, and it wires taps on the icon and on the row's
 * second child to open that category's own screen.
 */
package com.velvera.news.ui.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.AlertCategoryActivity;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.util.EZ;

public class BucketCheckboxPreference extends CheckBoxPreference {

    private Bucket mBucket;
    private TextView mSummary;

    public BucketCheckboxPreference(Context context, Bucket bucket) {
        super(context, null);
        setLayoutResource(R.layout.preference_news);
        this.mBucket = bucket;
    }

    @Override
    protected void onBindView(View view) {

        super.onBindView(view);

        setKey(mBucket.getId());
        setTitle(mBucket.getDisplayName());
        // Buckets that still carry the placeholder alert icon get the generic category icon
        // instead.
        if (mBucket.getIconId() == R.drawable.alert_icon_placeholder) {
            setIcon(R.drawable.category_generic);
        } else {
            setIcon(mBucket.getIconId());
        }

        View.OnClickListener onClickIconText = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertCategoryActivity.startIntent(EZ.getActivityFromContextWrapper(getContext()), mBucket);
            }
        };

        // Sharing one listener means tapping the icon or the row's second child starts
        // AlertCategoryActivity for this bucket rather than toggling the checkbox.
        UIUtil.findView(view, android.R.id.icon).setOnClickListener(onClickIconText);
        ((ViewGroup) view).getChildAt(1).setOnClickListener(onClickIconText);

        mSummary = UIUtil.findView(view, android.R.id.summary);
        // A null description hides the summary view completely, so the row leaves no blank summary
        // line.
        if (mBucket.getDescription() != null) {
            SpannableString ss = new SpannableString(mBucket.getDescription());
            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.dark_gray_1)), 0, mBucket.getDescription().length(), 0);
            ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.med_gray_2)), mBucket.getDescription().length(), ss.length(), 0);
            mSummary.setVisibility(View.VISIBLE);
            mSummary.setText(ss, TextView.BufferType.SPANNABLE);
        } else {
            mSummary.setVisibility(View.GONE);
        }

        // The checked state is read again from Prefs on every bind, so the checkbox shows what is
        // stored for this bucket id.
        setChecked(Prefs.isAlertCategoryEnabled(getContext(), mBucket.getId()));

        setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true lets CheckBoxPreference accept the new state, and the flag has
                // already been written to Prefs under the bucket id by then.
                Boolean enabled = (Boolean) newValue;
                Prefs.setAlertCategoryEnabled(getContext(), mBucket.getId(), enabled);
                return true;
            }
        });
    }

}
