package com.velvera.commonutils

import android.net.Uri

/**
 * Loose equal check.
 * Default for [Uri.equals] is String based - order matters.
 */
fun Uri.equalsWithoutParameterOrder(url: Uri): Boolean {
    // Path and fragment are not compared. A Uri with no query makes getParamSet throw on the null,
    // and the catch turns that into false.
    return try {
        authority == url.authority &&
                port == url.port &&
                host == url.host &&
                scheme == url.scheme &&
                getParamSet(query) == getParamSet(url.query)
    } catch (exc: Exception) {
        false
    }
}

private fun getParamSet(queryString: String): HashSet<String> {
    // For example, "a=1&b=2" and "b=2&a=1" both give {a=1, b=2}. A trailing "&" adds an empty
    // piece that is dropped, and repeated pairs collapse into one.
    return queryString.split(Regex("&")).dropLastWhile { it.isEmpty() }.toHashSet()
}
