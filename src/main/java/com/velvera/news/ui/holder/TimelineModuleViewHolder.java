/*
 * Renders a list module's bullet items as a vertical timeline inside the inherited listView,
 * rebuilding the rows on every bind. Lists of four or more items start collapsed, with a show-more
 * row whose click rebinds the same module with collapsing overridden, so the full list replaces
 * the collapsed one. Each row's bullet style is picked from its index, with the first and last
 * indices getting the start and end styles.
 */
package com.velvera.news.ui.holder;

import android.view.View;

import com.velvera.news.R;
import com.velvera.news.data.model.module.ListModule;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.Module.BulletItem;
import com.velvera.news.ui.view.BulletItemView;
import com.velvera.news.ui.view.BulletItemView.BulletType;

import java.util.List;

public class TimelineModuleViewHolder extends ListModuleViewHolder {

    /**
     * Item count at which a list starts collapsed; a list of three items still shows in full.
     */
    private static final int ITEMS_TO_COLLAPSE = 4;
    private static final int COLLAPSED_ITEMS = 2;

    public TimelineModuleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void populateFrom(final Module module) {
        super.populateFrom(module);
        loadBullets(module, false);
    }

    /**
     * Clears and refills listView; a null item list leaves the current rows in place.
     * overrideCollapse is true only when called from the show-more row.
     */
    private void loadBullets(final Module module, final boolean overrideCollapse) {
        List<BulletItem> bullets = ((ListModule) module.getContent()).getItems();
        if (bullets != null) {
            // Old rows must go first because the holder is reused for other modules, and show-more
            // rebuilds the same module.
            listView.removeAllViews();
            if (bullets.size() < ITEMS_TO_COLLAPSE || overrideCollapse) {
                showExpanded(module, bullets);
            } else {
                showCollapsed(module, bullets);
            }
        }
    }

    private void showExpanded(final Module module, final List<BulletItem> bulletItems) {
        // Adds rows from the last index down to 0, so the last item sits at the top and gets the
        // start style.
        for (int i = bulletItems.size() - 1; i >= 0; i--) {
            listView.addView(createTimeLineView(module, bulletItems.get(i), i, bulletItems.size() - 1));
        }
    }

    private void showCollapsed(final Module module, final List<BulletItem> bulletItems) {
        // With 5 items this loop runs only for i = 4, since it stops once i reaches size - 2 = 3.
        for (int i = bulletItems.size() - 1; i > bulletItems.size() - COLLAPSED_ITEMS; i--) {
            listView.addView(createTimeLineView(module, bulletItems.get(i), i, bulletItems.size() - 1));
        }
        // Division binds first, so the offset is size minus 2; with 5 items the show-more row gets
        // 3.
        listView.addView(createShowMoreView(module, bulletItems.size() - ITEMS_TO_COLLAPSE / COLLAPSED_ITEMS));
        // Adds index 0 as the bottom row, which takes the end style.
        for (int i = 0; i >= 0; i--) {
            listView.addView(createTimeLineView(module, bulletItems.get(i), i, bulletItems.size() - 1));
        }
    }


    private BulletItemView createShowMoreView(final Module module, final int offset) {
        BulletItemView view = new BulletItemView(listView.getContext());
        view.populateFrom(offset);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBullets(module, true);
            }
        });
        return view;
    }

    private BulletItemView createTimeLineView(final Module module, final BulletItem bullet, final int position, final int max) {
        // Start and end styles override the link style; with a single item both checks match index
        // 0, and the start style wins because position == max is tested first.
        BulletType type = bullet.getUrl() != null ? BulletType.TIMELINE_LINK : BulletType.TIMELINE;
        if (position == max) {
            type = BulletType.TIMELINE_START;
        } else if (position == 0) {
            type = BulletType.TIMELINE_END;
        }

        BulletItemView view = new BulletItemView(listView.getContext());
        // Rows are numbered from 1, while indices start at 0.
        view.populateFrom(module, bullet, type, position + 1);
        return view;
    }


    @Override
    protected String getGACategory() {
        return itemView.getResources().getString(R.string.ga_category_module_timeline);
    }
}
