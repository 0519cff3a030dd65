package com.velvera.commonutils

import android.net.Uri

/**
 * Loose equal check.
 * Default for [Uri.equals] is String based - order matters.
 */
fun Uri.equalsWithoutParameterOrder(url: Uri): Boolean {
    return try {
        authority == url.authority &&
                port == url.port &&
                host == url.host &&
                scheme == url.scheme &&
                path == url.path &&
                fragment == url.fragment &&
                getParamSet(query) == getParamSet(url.query)
    } catch (exc: Exception) {
        false
    }
}

private fun getParamSet(queryString: String?): HashSet<String> {
    // For example, "a=1&b=2" and "b=2&a=1" both give {a=1, b=2}. A trailing "&" adds an empty
    // piece that is dropped, and repeated pairs collapse into one. No query gives the empty set.
    return queryString.orEmpty().split(Regex("&")).dropLastWhile { it.isEmpty() }.toHashSet()
}
