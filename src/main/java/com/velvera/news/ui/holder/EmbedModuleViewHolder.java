/*
 * Extends the module card with an embedded web view that loads the content URL together with the
 * module on each bind.
 */
package com.velvera.news.ui.holder;

import android.view.View;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.Module.Content;
import com.velvera.news.ui.view.EmbedWebView;
import com.velvera.news.util.EZ;

public class EmbedModuleViewHolder extends BaseModuleViewHolder {

    private EmbedWebView webView;
    boolean isInstagram = false;

    public EmbedModuleViewHolder(View itemView) {
        super(itemView);
        webView = UIUtil.findView(itemView, R.id.webview);
    }

    @Override
    public void populateFrom(Module module) {
        super.populateFrom(module);

        Content content = module.getContent();

        isInstagram = EZ.isInstagramUrl(content.getUrl());

        webView.loadUrlWithModule(content.getUrl(), module);
    }

    @Override
    protected String getGACategory() {
        // isInstagram is set in populateFrom, so before the first bind, or for any non-Instagram
        // URL, the Vine category is reported.
        return itemView.getResources().getString(isInstagram ? R.string.ga_category_module_instagram : R.string.ga_category_module_vine);
    }
}
