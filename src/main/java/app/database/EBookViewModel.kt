/*
 * Exposes offline books and speakers to the UI as LiveData from an AppRepository the view model
 * builds for itself, and forwards book inserts to it. Downloads skip the repository: they go
 * straight to the system DownloadManager, into app-specific external storage.
 */
package app.database

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.offline.model.OfflineEBook
import app.offline.model.OfflineSpeaker
import com.lanvetro.dhammapiya.data.AppRepository
import com.lanvetro.dhammapiya.data.model.EBooks
import java.io.File

class EBookViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: AppRepository = AppRepository(application)

    /**
     * Both are read once at construction and handed out as the repository's own LiveData, so
     * observers see its updates directly.
     */
    val offlineEBooks: LiveData<List<OfflineEBook>> = repository.allEBooks
    val offlineSpeakers: LiveData<List<OfflineSpeaker>> = repository.allDhammaSpeakers

    fun insertOfflineEBook(offlineEBook: OfflineEBook) {
        repository.insertEBooks(offlineEBook)
    }

    /**
     * Queues the book into Dhamma/Ebooks/<id>_<name>.pdf with DownloadManager and returns its id;
     * completion comes as DownloadManager's broadcast.
     */
    fun downloadEBook(eBook: EBooks): Long {
        val context = getApplication<Application>()
        val ebooksDir = File(context.getExternalFilesDir("Dhamma"), "Ebooks")
        if (!ebooksDir.exists())
            ebooksDir.mkdirs()
        val request = DownloadManager.Request(Uri.parse(eBook.url))
            .setTitle(eBook.name)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(File(ebooksDir, "${eBook.id}_${eBook.name}.pdf")))
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        return manager.enqueue(request)
    }
}
