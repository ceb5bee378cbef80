/*
 * Maps an update dialog's two choices onto one AppUpdate. onUpdate opens the store page built from
 * playStore, and onLater hands directDownload to whatever activity can view that address, started
 * from the application context.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import com.lanvetro.dhammapiya.DhammaApp
import com.lanvetro.dhammapiya.data.model.AppUpdate

class UpdateActionHandler(val update: AppUpdate) : AppUpdateDialog.UpdateListener {
    override fun onUpdate() {
        DhammaApp.openStoreLink(update.playStore, "com.example.dhammapiya")
    }

    override fun onLater() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(update.directDownload!!)
        )
        // NEW_TASK is required because the start comes from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        DhammaApp.getAppContext().startActivity(intent)
    }
}
