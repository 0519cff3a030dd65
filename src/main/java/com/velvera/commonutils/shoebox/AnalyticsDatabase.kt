/*
 * Room database holding the single events table; DATABASE_VERSION feeds the annotation, so any
 * schema change must raise it.
 */
package com.velvera.commonutils.shoebox

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [
        AnalyticsEventEntity::class
    ],
    version = AnalyticsDatabase.DATABASE_VERSION
)
abstract class AnalyticsDatabase : RoomDatabase() {
    abstract fun receiptDao(): AnalyticsEventEntityDao

    companion object {
        const val DATABASE_VERSION = 1
    }
}
