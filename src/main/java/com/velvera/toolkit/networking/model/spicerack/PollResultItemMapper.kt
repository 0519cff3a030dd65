/*
 * Copies a MangoResponse's results and source into a PollResultItem.
 */
package com.velvera.toolkit.networking.model.spicerack

class PollResultItemMapper(private val mangoResponse: MangoResponse) {
    fun parse(): PollResultItem {
        return PollResultItem(mangoResponse.data.results, mangoResponse.data.source)
    }
}
