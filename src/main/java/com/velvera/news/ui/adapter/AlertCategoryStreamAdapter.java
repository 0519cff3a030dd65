/*
 * Overrides only view-holder creation from AlertStreamAdapter. Every row, whatever its view type,
 * inflates alert_basic and is wrapped in AlertCategoryViewHolder.
 */
package com.velvera.news.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvera.news.R;
import com.velvera.news.ui.holder.AlertCategoryViewHolder;
import com.velvera.news.ui.holder.AlertViewHolder;

/**
 * Alert rows for a single category, without the category links.
 */
public class AlertCategoryStreamAdapter extends AlertStreamAdapter {

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alert_basic, parent, false);
        return new AlertCategoryViewHolder(view);
    }
}
