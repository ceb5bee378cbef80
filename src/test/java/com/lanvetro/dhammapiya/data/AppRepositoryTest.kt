/*
 * Runs AppRepository, the two view models and the Action classes against the one Room database the
 * app opens. It checks inserts, ordering, ignored duplicates, updates, single deletes and clearing
 * through LiveData. It also checks that opening a file whose table differs from the entity fails.
 * Room work goes through off and results are read through await, because queries answer on other
 * threads and LiveData delivers on the main looper.
 */
package com.lanvetro.dhammapiya.data

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.room.Room
import app.database.EBookViewModel
import app.offline.model.OfflineEBook
import app.offline.model.OfflineMp3
import app.offline.model.OfflineSpeaker
import app.ui.speakers.AppRepositoryViewModel
import com.lanvetro.dhammapiya.ui.audiolist.insertDhammaMp3
import com.lanvetro.dhammapiya.ui.audiolist.insertDhammaSpeaker
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AppRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Polls the main looper until the observed list satisfies [done]. */
    private fun <T> await(live: LiveData<List<T>>, done: (List<T>) -> Boolean): List<T> {
        var last: List<T>? = null
        live.observeForever { last = it }
        val end = System.currentTimeMillis() + 5000
        // Loops while no value has arrived or the last one fails done; check throws
        // IllegalStateException with the last value once five seconds pass.
        while (last?.let(done) != true) {
            check(System.currentTimeMillis() < end) { "still $last" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return last!!
    }

    /** Runs [action] off the main thread, as Room requires, and rethrows what it throws. */
    private fun off(action: () -> Unit) {
        var error: Throwable? = null
        // join blocks until the thread ends, so error is set before it is read.
        thread { try { action() } catch (e: Throwable) { error = e } }.join()
        error?.let { throw it }
    }

    private fun mp3(id: Long, speaker: String, day: Long) =
        OfflineMp3(id, speaker, "m$id", "U $speaker", "talk $id", "t$id.png", "Audios/$id.mp3", Date(day * 86_400_000))

    private fun book(id: Long, day: Long) = OfflineEBook(id, "b$id", "book $id", "t$id.png", "Ebooks/$id.pdf", Date(day * 86_400_000))

    /** The database is one for the whole run: other tests' rows are cleared before and after. */
    @Before
    @After
    fun clear() = off { AppDatabase.getDatabase(app).clearAllTables() }

    @Test
    fun repositoryActionsAndViewModelsShareOneDatabase() {
        val talks = AppRepositoryViewModel(app)
        val books = EBookViewModel(app)
        val repository = AppRepository(app)

        // Inserts: repository threads, the view models, and OR IGNORE for a speaker saved twice.
        repository.insertDhammaMP3(mp3(1, "s1", 1))
        talks.insertDhammaMp3(mp3(2, "s1", 3))
        talks.insertDhammaMp3(mp3(3, "s2", 2))
        repository.insertDhammaSpeaker(OfflineSpeaker("s1", "U One", "1.png", "first"))
        talks.insertDhammaSpeaker(OfflineSpeaker("s2", "U Two", "2.png", "second"))
        // Actions are invoked inside off, so any Room work they do on the calling thread stays off
        // the main thread.
        off { InsertEBooksAction(repository, book(1, 1))() }
        books.insertOfflineEBook(book(2, 2))
        // Dates 3, 2 and 1 for talks 2, 3 and 1 give this order, consistent with newest first.
        assertEquals(listOf(2L, 3L, 1L), await(repository.allDhammaMP3) { it.size == 3 }.map { it.id })
        // Sorted, since this query's order is not checked.
        assertEquals(listOf(1L, 2L), await(talks.offlineDhammaMp3SpeakerId("s1")) { it.size == 2 }.map { it.id }.sorted())
        assertEquals(listOf("b2", "b1"), await(books.offlineEBooks) { it.size == 2 }.map { it.bookId })
        await(books.offlineSpeakers) { it.size == 2 }
        off { repository.offlineDhammaSpeakerDao.insertSpeaker(OfflineSpeaker("s1", "changed", "x.png", "x")) }
        // The second insert for s1 is dropped, so its name stays U One.
        assertEquals("U One", await(repository.allDhammaSpeakers) { it.size == 2 }.first { it.speaker_id == "s1" }.name)

        // Updates and single deletes through the Actions.
        off {
            UpdateDhammaMP3Action(repository, mp3(1, "s1", 9).copy(mp3NameDesc = "renamed"))()
            UpdateEBooksAction(repository, book(1, 9).copy(bookName = "renamed"))()
            UpdateDhammaSpeakerAction(repository, OfflineSpeaker("s2", "renamed", "2.png", "second"))()
            DeleteDhammaMP3Action(repository, mp3(3, "s2", 2))()
            DeleteEbooksAction(repository, book(2, 2))()
            // Room deletes by primary key, so a speaker with only s1 set removes the saved one.
            DeleteDhammaSpeakerAction(repository, OfflineSpeaker("s1", "", "", ""))()
        }
        // Talk 1 moved to day 9, so it now comes before talk 2 at day 3; talk 3 is gone.
        assertEquals(listOf("renamed", "talk 2"), await(talks.repository.allDhammaMP3) { it.size == 2 }.map { it.mp3NameDesc })
        assertEquals(listOf("renamed"), await(books.offlineEBooks) { it.size == 1 }.map { it.bookName })
        assertEquals(listOf("renamed"), await(repository.allDhammaSpeakers) { it.size == 1 }.map { it.name })

        // Clear all.
        off {
            DeleteAllDhammaMP3Action(repository)()
            DeleteAllEBooksAction(repository)()
            DeleteAllDhammaSpeakerAction(repository)()
        }
        await(repository.allDhammaMP3) { it.isEmpty() }
        await(repository.allEBooks) { it.isEmpty() }
        await(repository.allDhammaSpeakers) { it.isEmpty() }
    }

    @Test
    fun openingRejectsAChangedTable() {
        app.openOrCreateDatabase("changed.db", 0, null).use {
            it.execSQL("CREATE TABLE `Offline_DhamaSpeaker` (`speaker_id` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`speaker_id`))")
        }
        // The file already holds a two-column table under the entity's table name, and Room checks
        // existing tables against its entities when it opens the file.
        val database = Room.databaseBuilder(app, AppDatabase::class.java, "changed.db").build()
        try {
            off { database.openHelper.writableDatabase }
            fail("a changed table opened")
        } catch (e: IllegalStateException) {
            // The message carries the table's description, which begins with its name and an
            // opening parenthesis.
            assertTrue(e.message, e.message!!.contains("Offline_DhamaSpeaker("))
        }
    }
}
