/*
 * Binds a text module by converting its body from markdown to HTML with EZ.parseMarkdown, then
 * into styled text with Html.fromHtml for the body view.
 */
package com.velvera.news.ui.holder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.TextModule;
import com.velvera.news.util.EZ;

public class TextModuleViewHolder extends BaseModuleViewHolder {
    private TextView bodyText;

    public TextModuleViewHolder(View itemView) {
        super(itemView);

        bodyText = UIUtil.findView(itemView, R.id.module_body);
    }

    @Override
    public void populateFrom(Module module) {
        super.populateFrom(module);

        // Assumes the content is a TextModule; any other type throws ClassCastException.
        TextModule textModule = (TextModule) module.getContent();

        bodyText.setText(Html.fromHtml(EZ.parseMarkdown(textModule.getBodyText())));
    }

    @Override
    protected String getGACategory() {
        return itemView.getResources().getString(R.string.ga_category_module_text);
    }
}
