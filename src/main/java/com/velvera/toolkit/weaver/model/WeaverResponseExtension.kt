/*
 * Keeps only "post" package items in each result, mutating and returning the same response.
 */
package com.velvera.toolkit.weaver.model

fun WeaverResponse.filterUnsupportedPackageItems(): WeaverResponse =
        results.map {
            // Null item lists stay null.
            it.packageItems = it.packageItems?.filter {
                it.type == "post"
            }
        }.run { this@filterUnsupportedPackageItems }
