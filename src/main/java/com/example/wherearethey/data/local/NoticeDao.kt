/*
 * Room access to the offline notice cache: read every row, insert a batch where rows sharing an id
 * replace older ones, or delete all rows.
 */
package com.example.wherearethey.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NoticeDao {
    @Query("SELECT * FROM offline_notices")
    suspend fun getAllNotices(): List<NoticeEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotices(notices: List<NoticeEntity>)

    @Query("DELETE FROM offline_notices")
    suspend fun clearAll()
}
