/*
 * Lays out every item of a ListAdapter as a direct child of this LinearLayout, with no scrolling.
 * setAdapter swaps which adapter is observed and rebuilds. Each data change triggers rebuild,
 * which asks getView for each position, offering the current child at that index for reuse.
 * setViewAt places the result, then surplus children are dropped. Invalidation detaches the
 * adapter.
 */
package com.velvera.common.ui.views

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.View
import android.widget.Adapter
import android.widget.LinearLayout
import android.widget.ListAdapter

class SimpleLinearNoScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var adapter: Adapter? = null

    private var observer: DataSetObserver? = null

    fun setAdapter(adapter: ListAdapter?) {
        // The old observer is unregistered first so a replaced adapter no longer triggers rebuilds
        // of this view.
        if (this.adapter != null && observer != null) {
            this.adapter?.unregisterDataSetObserver(observer)
            observer = null
        }
        this.adapter = adapter

        rebuild()

        observer = object : DataSetObserver() {
            override fun onChanged() {
                rebuild()
            }

            override fun onInvalidated() {
                setAdapter(null)
            }
        }
        adapter?.registerDataSetObserver(observer)
    }

    fun rebuild() {
        val adapter = adapter ?: return
        val count = adapter.count

        var i = 0
        while (i < count) {
            val oldView = if (i < childCount) getChildAt(i) else null
            val newView = adapter.getView(i, oldView, this)
            setViewAt(newView, i)
            i++
        }

        // remove remaining views from the last iteration
        for (j in childCount - 1 downTo i) {
            removeViewAt(j)
        }
    }

    internal fun setViewAt(view: View, index: Int) {
        if (index < childCount) {
            val oldView = getChildAt(index)
            // Adding the new view before removing the old one leaves every later child at the same
            // index once both steps finish.
            if (oldView != view) {
                addView(view, index)
                removeView(oldView)
            }
        } else {
            addView(view)
        }
    }
}
