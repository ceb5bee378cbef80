/*
 * Wraps the shared database, exposes its three DAOs for the action classes and keeps LiveData
 * lists of all MP3s, e-books and speakers, fetched once when constructed. Each insert starts a new
 * thread per call, so it returns before the row is written.
 */
package com.lanvetro.dhammapiya.data

import android.app.Application
import androidx.lifecycle.LiveData
import app.data.dao.EBookDao
import app.data.dao.OfflineEBookDao
import app.data.dao.OfflineSpeakerDaoImpl
import app.offline.model.OfflineEBook
import app.offline.model.OfflineMp3
import app.offline.model.OfflineSpeaker
import kotlin.concurrent.thread

class AppRepository(application: Application) {
    val offlineDhammaMP3Dao : EBookDao
    val offlineEBookDao : OfflineEBookDao
    val offlineDhammaSpeakerDao : OfflineSpeakerDaoImpl

    val allDhammaMP3: LiveData<List<OfflineMp3>>
    val allEBooks: LiveData<List<OfflineEBook>>
    val allDhammaSpeakers: LiveData<List<OfflineSpeaker>>

    private val database : AppDatabase



    /**
     * Fields are set in dependency order: the database first, then its DAOs, then the LiveData
     * each DAO returns.
     */
    init {
        database =  AppDatabase.getDatabase(application)
        offlineDhammaMP3Dao = database.offlineMp3Dao()
        offlineEBookDao = database.offlineEBookDao()
        offlineDhammaSpeakerDao = database.offlineSpeakerDao()
        allDhammaMP3 = offlineDhammaMP3Dao.getAllMp3s()
        allEBooks = offlineEBookDao.getAllOfflineEBooks()
        allDhammaSpeakers = offlineDhammaSpeakerDao.getAllSpeakers()
    }

    fun insertDhammaMP3(offlineDhammaMP3: OfflineMp3) {
        // The DAO call is passed as a lambda to a new thread, not run here.
        thread {
            offlineDhammaMP3Dao.insertMp3(offlineDhammaMP3)
        }
    }

    fun insertDhammaSpeaker(offlineDhammaSpeaker: OfflineSpeaker) {
        // Separate threads per call give no ordering between two inserts made in quick succession.
        thread {
            offlineDhammaSpeakerDao.insertSpeaker(offlineDhammaSpeaker)
        }

    }

    fun insertEBooks(offlineEBook: OfflineEBook) {
        thread {
            offlineEBookDao.insertOfflineEBook(offlineEBook)
        }
    }
}
