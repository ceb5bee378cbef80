package app.database

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.offline.model.OfflineEBook
import app.offline.model.OfflineSpeaker
import com.lanvetro.dhammapiya.data.AppRepository

class EBookViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each ViewModel builds its own repository, and both LiveData fields are read from it once at
     * construction.
     */
    private val repository: AppRepository = AppRepository(application)

    val offlineEBooks: LiveData<List<OfflineEBook>> = repository.allEBooks
    val ebooks: LiveData<List<OfflineSpeaker>> = repository.allDhammaSpeakers

    fun insertOfflineEBook(offlineEBook: OfflineEBook) {
        repository.insertEBooks(offlineEBook)
    }
}
