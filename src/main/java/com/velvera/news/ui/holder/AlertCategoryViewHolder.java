/*
 * Reuses the parent's full alert binding, then hides the categories line that the parent has just
 * filled with clickable bucket names.
 */
package com.velvera.news.ui.holder;

import android.view.View;

import com.velvera.news.data.model.saltnpepa.Alert;

public class AlertCategoryViewHolder extends AlertViewHolder {

    public AlertCategoryViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void populateFrom(Alert alert) {
        super.populateFrom(alert);

        categories.setVisibility(View.GONE);
    }
}
