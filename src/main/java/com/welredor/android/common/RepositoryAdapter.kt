/*
 * Stores and reads values of one type under string keys; get may answer null.
 */
package com.welredor.android.common

interface RepositoryAdapter<T> {
    fun get(key: String): T?
    fun store(key: String, value: T)
}
