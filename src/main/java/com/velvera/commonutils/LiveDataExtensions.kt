package com.velvera.commonutils

import androidx.lifecycle.MutableLiveData

/**
 * Updates the value only if the value is new
 */
fun <T> MutableLiveData<T>.setValueIfNew(newValue: T) {
    // Compared with equals, so an equal but different instance notifies no observers.
    if (value != newValue) {
        value = newValue
    }
}

/**
 * Posts the value independent on thread. Posts only if the value is new
 */
fun <T> MutableLiveData<T>.postValueIfNew(newValue: T) {
    // Compares against the current value, not a pending post, so identical posts made before
    // dispatch all go through.
    if (value != newValue) {
        postValue(newValue)
    }
}

/**
 *  Update the value to null unless newValue has at least one non-whitespace character
 */
fun MutableLiveData<String>.setValueIfNotBlank(newValue: String?) {
    if (newValue.isNullOrBlank()) {
        value = null
    } else {
        value = newValue
    }
}

/**
 * Updates the value to null if [newValue] is empty
 */
fun <T> MutableLiveData<List<T>>.setNotNullNotEmpty(newValue: List<T>) {
    // An empty list becomes null, so observers see a single "no data" state.
    if (newValue.isEmpty()) {
        value = null
    } else {
        value = newValue
    }
}
