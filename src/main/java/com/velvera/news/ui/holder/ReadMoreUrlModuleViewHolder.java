/*
 * Binds a read-more module as a vertical list of linked sub-module rows, with a toggle that
 * collapses or expands every row after the second. populateFrom rebuilds the rows, collapses them,
 * wires and labels the button, then measures the container to get an average row height that later
 * expansions animate to. isExpanded and avgSubModuleHeight are the shared state: the click handler
 * flips the first, and expansion reads the second. Tapping a row logs analytics and opens it in
 * the detail screen.
 */
package com.velvera.news.ui.holder;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.DetailActivity;
import com.velvera.news.data.controller.NewsTracker;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.ReadMoreUrlModule;
import com.velvera.news.data.model.module.SubModule;
import com.velvera.news.util.AnimationHelper;
import com.velvera.news.util.EZ;

import java.util.ArrayList;
import java.util.List;

public class ReadMoreUrlModuleViewHolder extends BaseModuleViewHolder {
    ViewGroup subModuleContainer;
    TextView readMore;

    /**
     * Tracks whether the rows from index 2 onward are shown. updateReadMoreButton reads it to
     * choose the label and arrow, so it must be set before that call.
     */
    boolean isExpanded = false;
    /**
     * Target height for each hidden row when expanding. It is recomputed at the end of every bind
     * and read only on expand.
     */
    int avgSubModuleHeight = 0;

    public ReadMoreUrlModuleViewHolder(View itemView) {
        super(itemView);
        subModuleContainer = UIUtil.findView(itemView, R.id.module_read_more_url_layout);
        readMore = UIUtil.findView(itemView, R.id.module_read_more_url_button);
    }

    @Override
    public void populateFrom(final Module module) {
        super.populateFrom(module);

        // Hide the footer row.
        ((ViewGroup) footer.getParent()).setVisibility(View.GONE);

        // Order matters here. The rows must exist before they are collapsed and counted, and the
        // collapse must reset isExpanded before the button label is chosen.
        addSubModules((ReadMoreUrlModule) module.getContent());

        collapseSubModules();

        setupReadMoreButton();

        updateReadMoreButton();

        // As wide as the screen, as tall as its rows need.
        subModuleContainer.measure(View.MeasureSpec.makeMeasureSpec(itemView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Total measured height divided by the row count, rounded: 5 rows measuring 600px give
        // 120px per row.
        avgSubModuleHeight = Math.round(((float) subModuleContainer.getMeasuredHeight()) / subModuleContainer.getChildCount());
    }

    private void setupReadMoreButton() {
        TextView button = UIUtil.findView(itemView, R.id.module_read_more_url_button);

        // With two or fewer rows nothing is collapsible, so the button is hidden with INVISIBLE,
        // which still reserves its space.
        if (subModuleContainer.getChildCount() <= 2) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the current state, then relabels the button to match.
                if (isExpanded) {
                    collapseSubModules();
                } else {
                    expandSubModules();
                }

                updateReadMoreButton();
            }
        });
    }

    private void updateReadMoreButton() {
        if (isExpanded) {
            readMore.setText(R.string.collapse);
            readMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0);
        } else {
            // The collapsed label counts the hidden rows: 5 rows format read_more with 3.
            readMore.setText(itemView.getContext().getString(R.string.read_more, subModuleContainer.getChildCount() - 2));
            readMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
        }
    }

    private void addSubModules(ReadMoreUrlModule readMoreUrlModule) {
        // Cleared first so a recycled holder does not keep rows from an earlier module.
        subModuleContainer.removeAllViews();

        for (SubModule subModule : readMoreUrlModule.getSubModules()) {
            View submoduleView = buildSubModuleView(subModule);
            subModuleContainer.addView(submoduleView);
        }
    }

    private void collapseSubModules() {
        showCollapsibleModules(false);
        isExpanded = false;
    }

    private void expandSubModules() {
        showCollapsibleModules(true);
        isExpanded = true;
    }

    private void showCollapsibleModules(boolean show) {
        List<View> collapsibleSubmodules = getCollapsibleSubModules();
        for (View view : collapsibleSubmodules) {
            if (show) {
                AnimationHelper.expand(view, avgSubModuleHeight);
            } else {
                AnimationHelper.collapse(view);
            }
        }
    }

    /**
     * Returns the rows from index 2 to the end in display order. With two or fewer rows the list
     * is empty, so toggling animates nothing.
     */
    private List<View> getCollapsibleSubModules() {
        List<View> collapsibleViews = new ArrayList<>();

        // The first two sub-modules always stay visible.
        int childCount = subModuleContainer.getChildCount();
        for (int i=2; i < childCount; i++) {
            View child = subModuleContainer.getChildAt(i);
            collapsibleViews.add(child);
        }

        return collapsibleViews;
    }

    private View buildSubModuleView(final SubModule subModule) {
        final Resources res = itemView.getResources();

        // Inflated with no parent, so the view gets default layout params once it is added to the
        // container.
        View subModuleView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.sub_module, null, false);

        // Hide dek, share and favicon
        TextView dek = UIUtil.findView(subModuleView, R.id.module_dek);
        TextView headline = UIUtil.findView(subModuleView, R.id.module_headline);
        TextView footer = UIUtil.findView(subModuleView, R.id.module_footer);
        ImageView share = UIUtil.findView(subModuleView, R.id.module_share);
        ImageView favicon = UIUtil.findView(subModuleView, R.id.module_favicon);

        favicon.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        dek.setVisibility(View.GONE);

        if (TextUtils.isEmpty(subModule.getHeadline())) {
            headline.setVisibility(View.GONE);
        } else {
            headline.setVisibility(View.VISIBLE);
            headline.setText(subModule.getHeadline());
        }

        // The footer reads "byline • relative date", or just the relative date when the byline is
        // empty.
        if (footer != null) {
            String footerText = "";
            if (!TextUtils.isEmpty(subModule.getByline())) {
                footerText += subModule.getByline() + " • ";
            }

            footerText += EZ.formatRelativeDate(subModule.getPublishedDate());
            footer.setText(footerText);
        }

        // Each row captures its own SubModule. A tap logs an event labelled with the URL, records
        // a page view, then opens the detail screen; the Activity cast requires an Activity
        // context.
        subModuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsTracker.getInstance().trackEvent(getGACategory(), res.getString(R.string.ga_action_tap_url), subModule.getUrl());
                NewsTracker.trackNewsPageView(subModule.getUrl());
                DetailActivity.startIntent((Activity) itemView.getContext(), subModule, subModule.getUrl());
            }
        });

        return subModuleView;
    }

    @Override
    protected String getGACategory() {
        return itemView.getResources().getString(R.string.ga_category_module_read_more_url);
    }
}
