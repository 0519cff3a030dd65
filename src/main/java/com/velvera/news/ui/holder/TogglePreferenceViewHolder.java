/*
 * Base holder for a preference row whose click flips a boolean kept in the app's shared Prefs
 * under a key the adapter supplies through setKey. The new value is committed before the abstract
 * onToggle runs, so subclasses that read getToggle there see the updated state.
 */
package com.velvera.news.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.toolkit.util.LogUtil;

public abstract class TogglePreferenceViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = LogUtil.makeLogTag(TogglePreferenceViewHolder.class);

    /**
     * Must be set before the row is clicked or read, since both the write and getToggle use it.
     */
    private String key;

    protected ImageView icon;
    protected TextView title;
    protected TextView summary;
    protected ViewGroup widgetFrame;

    public TogglePreferenceViewHolder(View itemView) {
        super(itemView);

        icon = UIUtil.findView(itemView, android.R.id.icon);
        title = UIUtil.findView(itemView, android.R.id.title);
        summary = UIUtil.findView(itemView, android.R.id.summary);
        widgetFrame = UIUtil.findView(itemView, android.R.id.widget_frame);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.getPrefs(itemView.getContext())
                        .edit()
                        .putBoolean(getKey(), !getToggle())
                        .commit();

                onToggle();
            }
        });
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean getToggle() {
        // An unset key reads as false, so the first click stores true.
        return Prefs.getPrefs(itemView.getContext()).getBoolean(getKey(), false);
    }

    public abstract void onToggle();
}
