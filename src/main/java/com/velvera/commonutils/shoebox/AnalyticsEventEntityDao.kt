/*
 * Room queries over the events table: listing rows, the distinct service and event names used for
 * filtering, rows matching one or both names, and clearing.
 */
package com.velvera.commonutils.shoebox

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AnalyticsEventEntityDao {
    /**
     * Largest id first; unlike the plain functions below, the suspend ones can be awaited from a
     * coroutine.
     */
    @Query("SELECT * FROM events ORDER BY id DESC")
    suspend fun getAll(): List<AnalyticsEventEntity>

    @Query("SELECT DISTINCT service FROM events")
    suspend fun getServiceTypes(): List<String>

    @Query("SELECT DISTINCT event FROM events")
    suspend fun getEventTypes(): List<String>

    @Query("SELECT * FROM events WHERE service =:service")
    fun getByService(service: String): List<AnalyticsEventEntity>

    @Query("SELECT * FROM events WHERE event =:event")
    fun getByEvent(event: String): List<AnalyticsEventEntity>

    @Query("SELECT * FROM events WHERE service =:service AND event =:event")
    fun getByFilter(service: String, event: String): List<AnalyticsEventEntity>

    @Query("DELETE FROM events")
    fun deleteAll()

    /**
     * A row whose id already exists replaces the stored one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(log: AnalyticsEventEntity)
}
