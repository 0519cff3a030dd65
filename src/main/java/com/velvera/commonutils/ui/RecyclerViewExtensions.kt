package com.velvera.commonutils.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import kotlin.math.abs

/** Returns true if any of the views in this [RecyclerView] are of a specific [viewType]. */
fun RecyclerView.hasAttachedChildWithViewType(viewType: Int): Boolean {
    for (i in 0 until childCount) {
        // A child with no holder yields null and never matches.
        if (findContainingViewHolder(getChildAt(i))?.itemViewType == viewType) {
            return true
        }
    }

    return false
}

/**
 * Smoothly scroll to the top of a RecyclerView. If the list is scrolled further than 2/3 of its
 * height, it first jumps to that offset from the top using the layout manager's
 * scrollToPositionWithOffset, then smooth scrolls the rest of the way.
 */
fun RecyclerView.smoothScrollToTop() {
    val layout = this.layoutManager
    stopScroll() // stop any ongoing scroll

    // Negative two thirds of the height. For example, a height of 900 gives -600, leaving item 0
    // 600px above the top for the animation to cover.
    val scrollOffset = -(2 * (height / 3))
    val verticalScrollOffset = computeVerticalScrollOffset()

    if (verticalScrollOffset > abs(scrollOffset)) {
        // Other layout managers skip the jump and smooth scroll the whole distance.
        when (layout) {
            is StaggeredGridLayoutManager -> layout.scrollToPositionWithOffset(0, scrollOffset)
            is LinearLayoutManager -> layout.scrollToPositionWithOffset(0, scrollOffset)
        }
        smoothScrollToPosition(0)
    } else {
        // Short distances scroll back by exactly the current offset.
        smoothScrollBy(0, -verticalScrollOffset)
    }
}

/** Performs a given operation on each attached child's [RecyclerView.ViewHolder]. */
fun RecyclerView.forEachViewHolder(func: (RecyclerView.ViewHolder) -> Unit) {
    if (childCount == 0) return

    (0 until childCount).forEach { i ->
        getChildAt(i)?.let { child ->
            func.invoke(getChildViewHolder(child))
        }
    }
}
