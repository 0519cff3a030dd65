package com.welredor.android.event.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import com.welredor.android.event.db.model.EventEntity
import io.reactivex.Flowable

/**
 * The Flowable members are built here on the plain queries, because the room-rxjava2 served
 * beside this Room only has RxRoom.createFlowable(db, tables, callable).
 */
@Dao
abstract class EventDao(private val db: RoomDatabase) {

    @Insert
    abstract fun trackEvents(vararg events: EventEntity)

    @Query("SELECT count(*) FROM events WHERE status = :status")
    abstract fun countEvents(status: String): Int

    /**
     * Removes the oldest events of the status beyond the newest limit ones.
     */
    @Query(
        """
        DELETE FROM events WHERE status = :status AND id NOT IN
            (SELECT id FROM events WHERE status = :status ORDER BY time DESC, id DESC LIMIT :limit)
        """
    )
    abstract fun limitEvents(status: String, limit: Int): Int

    @Query("SELECT * FROM events WHERE userId = :userId ORDER BY time, id")
    abstract fun eventsForUser(userId: String): List<EventEntity>

    fun countPublishedEvents(): Flowable<Int> =
        RxRoom.createFlowable(db, arrayOf(TABLE)) { countEvents(PUBLISHED) }

    fun limitPublishedEvents(limit: Int): Int = limitEvents(PUBLISHED, limit)

    fun processedEventsForUser(userId: String): Flowable<List<EventEntity>> =
        RxRoom.createFlowable(db, arrayOf(TABLE)) { eventsForUser(userId) }

    companion object {
        const val PUBLISHED = "PUBLISHED"
        private const val TABLE = "events"
    }
}
