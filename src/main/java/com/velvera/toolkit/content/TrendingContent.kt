/*
 * Extends Content with a read-only, nullable integer rank.
 */
package com.velvera.toolkit.content

interface TrendingContent : Content {
    val rank: Int?
}
