/*
 * Callback for a tap on a floating action button, passing the button that was tapped.
 */
package com.velvera.news.ui.listener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public interface FabClickListener {
    void onFabClicked(FloatingActionButton fab);
}
