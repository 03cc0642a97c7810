package com.example.wherearethey.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Bump the version whenever NoticeEntity changes; with destructive fallback the cached notices are
 * dropped rather than migrated.
 */
@Database(entities = [NoticeEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun noticeDao(): NoticeDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // Double-checked locking: the fast path skips the lock, and @Volatile makes a built
            // instance visible to other threads.
            return INSTANCE ?: synchronized(this) {
                // Checked again under the lock, so a thread that waited reuses the instance built
                // meanwhile. The application context is kept so the singleton never holds an Activity.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "where_are_they_db"
                )
                .fallbackToDestructiveMigration() // Wipe if schema changes
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
