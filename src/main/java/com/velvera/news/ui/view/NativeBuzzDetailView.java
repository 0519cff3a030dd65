/*
 * A DetailView that inflates the native buzz detail layout into itself. Its populateFrom does
 * nothing, so what shows comes only from that layout.
 */
package com.velvera.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velvera.news.R;
import com.velvera.toolkit.sharmo.Shareable;

public class NativeBuzzDetailView extends DetailView
{
    public NativeBuzzDetailView(Context context)
    {
        this(context, null);
    }

    public NativeBuzzDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        inflate(context, R.layout.detail_module_native_buzz, this);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    @Override
    public void populateFrom(Shareable shareable, String url)
    {
    }
}
