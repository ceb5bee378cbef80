package app.ui.speakers

import android.app.Application
import com.lanvetro.dhammapiya.data.AppRepository
import dispatch.serial.a

class AppRepositoryViewModel(application: Application) : a(application) {
    /**
     * Each instance builds its own AppRepository from the application it is given.
     */
    val repository = AppRepository(application)
}
