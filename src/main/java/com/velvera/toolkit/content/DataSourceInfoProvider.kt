/*
 * Interface that exposes a nullable, read-only data source string.
 */
package com.velvera.toolkit.content

interface DataSourceInfoProvider {
    val dataSource: String?
}
