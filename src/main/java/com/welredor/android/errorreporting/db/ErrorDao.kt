/*
 * Room access to the errors table: rows are inserted, streamed while unpublished, flagged
 * published by id, counted from a start time and deleted before a cutoff, with Date parameters
 * passed through DateConverter.
 */
package com.welredor.android.errorreporting.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.TypeConverters

import com.welredor.android.common.room.converters.DateConverter
import com.welredor.android.errorreporting.db.model.ErrorEntity

import io.reactivex.Flowable

import java.util.Date

@Dao
@TypeConverters(DateConverter::class)
internal interface ErrorDao {

    @Insert
    fun reportError(error: ErrorEntity): Long

    @Query(
        """
        UPDATE errors SET published = 1
        WHERE id = :errorId
        """
    )
    fun setReported(errorId: Long)

    @Query(
        """
        SELECT * FROM errors
        WHERE published = 0
        """
    )
    /**
     * Room re-emits the whole list whenever the errors table changes, so a row flagged by
     * setReported drops out of the next emission.
     */
    fun unpublishedErrors(): Flowable<List<ErrorEntity>>

    @Query(
        """
        SELECT count(*) FROM errors
        WHERE time >= :fromTime
        """
    )
    fun countErrors(fromTime: Date): Flowable<Int>

    @Query(
        """
        DELETE FROM errors
        WHERE id IN ( SELECT id
                      FROM errors
                      WHERE time < :fromTime)
    """
    )
    /**
     * Only rows strictly older than fromTime go; a row stamped exactly fromTime stays and is still
     * counted by countErrors.
     */
    fun dropErrors(fromTime: Date)
}
