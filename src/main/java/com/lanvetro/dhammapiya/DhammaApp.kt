/*
 * Keeps the application context in a companion object once onCreate runs, so static helpers can
 * read the version name and open store links without an Activity. Because the context is lateinit,
 * calling these helpers before onCreate throws.
 */
package com.lanvetro.dhammapiya

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import com.facebook.appevents.AppEventsLogger
import com.facebook.FacebookSdk

class DhammaApp : Application() {

    companion object {
        lateinit var context: Context

        /** The id of the readers' latest DownloadManager request. */
        var downloadId: Long = 0

        fun getVersionName(): String {
            var versionName = ""
            try {
                versionName = context.packageManager.getPackageInfo(
                    context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // Strips letters and hyphens, so "1.4.2-beta" becomes "1.4.2"; if the package lookup
            // fails, the result stays an empty string.
            return versionName.replace("[a-zA-Z]|-".toRegex(), "")
        }

        fun getAppContext(): Context {
            return context
        }

        fun openStoreLink(url:String, appPackage:String) {
            // setData replaces the market URI given to the constructor, so url decides what is
            // viewed; NEW_TASK is needed because the start comes from the application context.
            ContextCompat.startActivity(
                getAppContext(),
                Intent(Intent.ACTION_VIEW,
                       Uri.parse("market://details?id=${appPackage}"))
                    .setData(Uri.parse(url))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                              Intent.FLAG_ACTIVITY_CLEAR_TASK),
                null)
        }
    }

    override fun onCreate() {
        // Init App Context
        super.onCreate()

        context = applicationContext

        FacebookSdk.sdkInitialize(this)

        // Facebook init
        AppEventsLogger.activateApp(this)
    }


}
