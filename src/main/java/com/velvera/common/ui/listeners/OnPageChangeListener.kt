package com.velvera.common.ui.listeners

/**
 * A listener class that contains a callback for when the current screen is selected.
 *
 * @param <T> The class for the focused screen.
 */
interface OnPageChangeListener<T> {

    /**
     * Callback for when the selected screen has changed.
     *
     * @param page The screen that has just been selected.
     */
    fun onPageSelected(page: T)
}
