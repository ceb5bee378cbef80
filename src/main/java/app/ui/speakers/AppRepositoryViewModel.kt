package app.ui.speakers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.offline.model.OfflineMp3
import com.lanvetro.dhammapiya.data.AppRepository

class AppRepositoryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each instance builds its own AppRepository from the application it is given.
     */
    val repository = AppRepository(application)

    // The MP3s saved offline for one speaker, followed as the table changes.
    fun offlineDhammaMp3SpeakerId(speakerId: String): LiveData<List<OfflineMp3>> =
        repository.offlineDhammaMP3Dao.getMp3sBySpeakerId(speakerId)
}
