/*
 * Caches the three text views of a receipt row so binding needs no lookups; each lookup throws if
 * the layout lacks its id.
 */
package com.velvera.commonutils.shoebox

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velvera.commonutils.R

/** Implementation of a [RecyclerView.ViewHolder] for a Shoebox receipt item. */
class ShoeboxReceiptItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById<TextView>(R.id.eventText)!!
    val timestamp: TextView = view.findViewById<TextView>(R.id.eventTimestamp)!!
    val log: TextView = view.findViewById<TextView>(R.id.eventLog)!!
}
