/*
 * RecyclerView adapter that shows receipt cells, each with a title built from service and event, a
 * formatted timestamp, and a log that a tap expands or collapses. updateEvents swaps the whole
 * list and redraws it.
 */
package com.velvera.commonutils.shoebox

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvera.commonutils.DateUtils
import com.velvera.commonutils.R
import com.velvera.commonutils.ui.inflate

/**
 * Used to display [ShoeboxReceiptItemCellModel]s to the user
 *
 */
class ShoeboxAdapter : RecyclerView.Adapter<ShoeboxReceiptItemViewHolder>() {
    /**
     * The list reference is replaced only by updateEvents; each row's expanded flag is changed by
     * taps.
     */
    private var events = listOf<ShoeboxReceiptItemCellModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ShoeboxReceiptItemViewHolder(
        parent.inflate(
            resId = R.layout.cell_shoebox_receipt_item
        )
    )

    override fun getItemCount(): Int = events.size

    override fun onBindViewHolder(holder: ShoeboxReceiptItemViewHolder, position: Int) = with(holder.itemView) {
        val event = events[position]
        holder.title.text = String.format(
            context.getString(R.string.shoebox_receipt_title),
            event.service,
            event.event
        )
        holder.timestamp.text = DateUtils.formatTimestamp(event.timestamp)
        holder.log.text = event.log
        holder.log.visibility = if (event.expanded) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.itemView.setOnClickListener {
            // The click captures this bind's position, flips the model's flag and rebinds that
            // row, which reads expanded again to show or hide the log.
            event.toggleExpanded()
            notifyItemChanged(position)
        }
    }

    fun updateEvents(events: List<ShoeboxReceiptItemCellModel>) {
        this.events = events
        notifyDataSetChanged()
    }
}
