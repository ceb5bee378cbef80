/*
 * Declares the Room database for the offline MP3, e-book and speaker tables, and hands out one
 * shared instance through double-checked locking. Callers take their DAOs from that instance.
 * Because destructive fallback migration is on, a schema version change wipes the stored rows
 * instead of failing.
 */
package com.lanvetro.dhammapiya.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.dao.EBookDao
import app.data.dao.OfflineEBookDao
import app.data.dao.OfflineSpeakerDaoImpl
import app.offline.model.OfflineEBook
import app.offline.model.OfflineMp3
import app.offline.model.OfflineSpeaker

@Database(entities = [OfflineMp3::class, OfflineEBook::class, OfflineSpeaker::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun offlineMp3Dao(): EBookDao
    abstract fun offlineEBookDao(): OfflineEBookDao
    abstract fun offlineSpeakerDao(): OfflineSpeakerDaoImpl

    companion object {

        /**
         * Volatile so that a thread checking outside the lock sees an instance that another thread
         * has just stored.
         */
        @Volatile
        private var instance: AppDatabase? = null

        // Builds the database inside the lock, unless another thread has just done so, and stores
        // it as the shared instance
        fun getDatabase(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java, "offline_data.db"
                ).fallbackToDestructiveMigration()
                    .build()
                    .also { instance = it }
            }
    }
}
