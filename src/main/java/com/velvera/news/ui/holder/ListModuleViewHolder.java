/*
 * Renders a list module as a column of BulletItemView children, rebuilt from scratch on each bind.
 */
package com.velvera.news.ui.holder;

import android.view.View;
import android.view.ViewGroup;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.model.module.ListModule;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.Module.BulletItem;
import com.velvera.news.ui.view.BulletItemView;

import java.util.List;

public class ListModuleViewHolder extends BaseModuleViewHolder {

    protected ViewGroup listView;

    public ListModuleViewHolder(View itemView) {
        super(itemView);
        listView = UIUtil.findView(itemView, R.id.module_list);
    }

    @Override
    public void populateFrom(Module module) {
        super.populateFrom(module);

        // The cast requires ListModule content.
        ListModule content = (ListModule) module.getContent();

        List<BulletItem> items = content.getItems();

        // Clearing first keeps a recycled holder from showing the previous module's items; null
        // items leave the list empty.
        listView.removeAllViews();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                BulletItem item = items.get(i);
                BulletItemView bulletItemView = new BulletItemView(listView.getContext());
                // Bulleted lists use STANDARD and others NUMBERED. The number passed is i + 1, so
                // the first item gets 1, and a number is passed for bulleted lists too.
                bulletItemView.populateFrom(module,
                        item,
                        content.isBulleted() ?
                                BulletItemView.BulletType.STANDARD :
                                BulletItemView.BulletType.NUMBERED,
                        i + 1);
                listView.addView(bulletItemView);
            }
        }
    }

    @Override
    protected String getGACategory() {
        return itemView.getResources().getString(R.string.ga_category_module_list);
    }

}
