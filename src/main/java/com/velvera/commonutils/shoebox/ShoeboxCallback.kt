package com.velvera.commonutils.shoebox

/**
 * Receive a callback with data
 *
 */
interface ShoeboxCallback<T> {
    /**
     * Delivers receipt lists and filter categories from the receipt manager.
     */
    fun onDataAvailable(data: T)
}
