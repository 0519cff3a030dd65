/*
 * Room database over three tables, for error reports, events and aliases, at schema version 1.
 * Callers reach each table through its DAO accessor.
 */
package com.welredor.android.common.room

import androidx.room.Database
import androidx.room.RoomDatabase
import com.welredor.android.errorreporting.db.ErrorDao
import com.welredor.android.errorreporting.db.ErrorDao_Impl
import com.welredor.android.errorreporting.db.model.ErrorEntity
import com.welredor.android.event.db.EventDao
import com.welredor.android.event.db.model.EventEntity
import com.welredor.android.identify.db.AliasDao
import com.welredor.android.identify.db.model.AliasEntity

/**
 * errorDao is not abstract, so Room keeps the checked-in ErrorDao_Impl instead of generating one.
 */
@Database(entities = [ErrorEntity::class, EventEntity::class, AliasEntity::class], version = 1, exportSchema = false)
internal abstract class WelredorDatabase : RoomDatabase() {
    /**
     * Each call builds a new ErrorDao_Impl over this database.
     */
    fun errorDao(): ErrorDao = ErrorDao_Impl(this)

    /**
     * Room generates this DAO and passes the database to EventDao's constructor, which its
     * Flowable queries need.
     */
    abstract fun eventDao(): EventDao

    abstract fun aliasDao(): AliasDao
}
