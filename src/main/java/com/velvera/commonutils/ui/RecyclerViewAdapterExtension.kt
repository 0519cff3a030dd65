/*
 * Registers an adapter data observer whose change callbacks all run the given function once and
 * then unregister it. The first notification of any kind, including moves and removals, triggers
 * it.
 */
package com.velvera.commonutils.ui

import androidx.recyclerview.widget.RecyclerView

/** Runs an operation only once the next time this [RecyclerView.Adapter]'s data changes. */
fun RecyclerView.Adapter<*>.runOnceOnDataChanged(func: () -> Unit) {
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = invokeAndRemove()

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                invokeAndRemove()

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = invokeAndRemove()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = invokeAndRemove()

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
                invokeAndRemove()

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = invokeAndRemove()

        // Unregisters after invoking, so if func throws, the observer stays registered and fires
        // again on the next change.
        private fun invokeAndRemove() {
            func.invoke()
            this@runOnceOnDataChanged.unregisterAdapterDataObserver(this)
        }
    })
}
