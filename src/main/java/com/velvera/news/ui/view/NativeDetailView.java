/*
 * A DetailView that inflates the native detail layout into itself. Its populateFrom is empty, so
 * the displayed content comes solely from the layout.
 */
package com.velvera.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velvera.news.R;
import com.velvera.toolkit.sharmo.Shareable;

public class NativeDetailView extends DetailView
{
    public NativeDetailView(Context context)
    {
        this(context, null);
    }

    public NativeDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        inflate(context, R.layout.detail_module_native, this);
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
