/*
 * A plain Preference that differs from its base class only in layout. Each of the three
 * constructors sets preference_two_line before any binding, so rows built from XML and rows built
 * in code look the same.
 */
package com.velvera.news.ui.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.velvera.news.R;

/**
 * Custom Preference with summary on next line, multiline capable
 */
public class TwoLinePreference extends Preference {
    public TwoLinePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_two_line);
    }

    public TwoLinePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_two_line);
    }

    public TwoLinePreference(Context context) {
        super(context);
        setLayoutResource(R.layout.preference_two_line);
    }

    @Override
    protected void onBindView(View view) {
        // This only delegates, and the base class does all binding of title and summary.
        super.onBindView(view);
    }
}
