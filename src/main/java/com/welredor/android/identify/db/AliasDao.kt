package com.welredor.android.identify.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.RxRoom
import com.welredor.android.identify.db.model.AliasEntity
import com.welredor.android.identify.db.model.AliasInfo
import io.reactivex.Flowable

/**
 * The Flowable members are built here on the plain queries (see EventDao).
 */
@Dao
internal abstract class AliasDao(private val db: RoomDatabase) {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAliases(vararg aliases: AliasEntity)

    @Query("SELECT tag FROM aliases")
    abstract fun aliasTags(): List<AliasInfo>

    @Query("SELECT * FROM aliases WHERE sent = :sent")
    abstract fun aliasesSent(sent: Boolean): List<AliasEntity>

    @Query("SELECT * FROM aliases WHERE publishedProperties = :published")
    abstract fun aliasesWithPublishedProperties(published: Boolean): List<AliasEntity>

    /** Marks only the sent flag, and only while the row still holds that identity. */
    @Query("UPDATE aliases SET sent = 1 WHERE tag = :tag AND identity IS :identity")
    abstract fun setSent(tag: String, identity: String?)

    /** Marks only the published flag, and only while the row still holds that identity. */
    @Query("UPDATE aliases SET publishedProperties = 1 WHERE tag = :tag AND identity IS :identity")
    abstract fun setPropertiesPublished(tag: String, identity: String?)

    fun aliases(): Flowable<List<AliasInfo>> = RxRoom.createFlowable(db, arrayOf(TABLE)) { aliasTags() }

    fun unsentAliases(): Flowable<List<AliasEntity>> = RxRoom.createFlowable(db, arrayOf(TABLE)) { aliasesSent(false) }

    fun stalePropertyAliases(): Flowable<List<AliasEntity>> =
        RxRoom.createFlowable(db, arrayOf(TABLE)) { aliasesWithPublishedProperties(false) }

    private companion object {
        const val TABLE = "aliases"
    }
}
