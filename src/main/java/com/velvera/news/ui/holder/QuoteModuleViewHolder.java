/*
 * Binds a quote module by showing the body text and, when an attribution is present, showing it on
 * a second line prefixed with a dash; otherwise that line is hidden.
 */
package com.velvera.news.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.data.model.module.Module;
import com.velvera.news.data.model.module.QuoteModule;

public class QuoteModuleViewHolder extends BaseModuleViewHolder {
    TextView quote;
    TextView source;

    public QuoteModuleViewHolder(View itemView) {
        super(itemView);

        quote = UIUtil.findView(itemView, R.id.module_quote_body);
        source = UIUtil.findView(itemView, R.id.module_quote_source);
    }

    @Override
    public void populateFrom(Module module) {
        super.populateFrom(module);

        // Assumes the content is a QuoteModule; any other type throws ClassCastException.
        QuoteModule quoteModule = (QuoteModule) module.getContent();

        quote.setText(quoteModule.getBodyText());
        // Visibility is set on both branches so a reused row does not keep an attribution line
        // from a previous quote.
        if (quoteModule.getAttribution() != null && !TextUtils.isEmpty(quoteModule.getAttribution())) {
            source.setText("–" + quoteModule.getAttribution());
            source.setVisibility(View.VISIBLE);
        } else {
            source.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getGACategory() {
        return itemView.getResources().getString(R.string.ga_category_module_quote);
    }
}
