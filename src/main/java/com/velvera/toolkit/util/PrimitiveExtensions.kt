package com.velvera.toolkit.util

/**
 * Convert the int representation of a percentage to a float representation (i.e. 52% -> 0.52).
 */
fun Int.toPercentage() = this.toFloat() / 100
