/*
 * Holds one receipt row for display, plus an expanded flag that equals and copy ignore.
 */
package com.velvera.commonutils.shoebox

data class ShoeboxReceiptItemCellModel(
        val service: String,
        val event: String,
        val log: String,
        val timestamp: Long
) {
    var expanded: Boolean = false
        private set

    fun toggleExpanded() {
        expanded = !expanded
    }
}
