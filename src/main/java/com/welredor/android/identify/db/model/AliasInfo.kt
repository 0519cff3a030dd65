/*
 * Projection of the aliases table that holds only the tag column.
 */
package com.welredor.android.identify.db.model

internal data class AliasInfo(val tag: String)
