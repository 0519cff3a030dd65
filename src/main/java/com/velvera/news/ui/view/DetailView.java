package com.velvera.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velvera.toolkit.sharmo.Shareable;

/**
 * Base class for the content views on the detail page; each subclass fills itself from a shareable
 * and a content string.
 */
public abstract class DetailView extends FrameLayout
{
    public DetailView(Context context)
    {
        this(context, null);
    }

    public DetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Populates the detail view. Subclasses implement this to populate whatever they need.
     *
     * @param shareable Shareable object.
     * @param content   content for the detail view.
     */
    public abstract void populateFrom(Shareable shareable, String content);

    /**
     * Called when the user presses back in the detail page.
     * Subclasses may override this to handle it.
     *
     * @return true if the view handled the back press, false otherwise.
     */
    public boolean onBackPressed()
    {
        // Returning false by default lets the back press go on to the default handling.
        return false;
    }
}
