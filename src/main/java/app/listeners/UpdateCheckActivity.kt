/*
 * Checks for a newer app build when the screen is created: it reads the node app/DhammaTayardaw
 * from the Firebase Realtime Database once, converts it to an AppUpdate and compares its
 * versionCode with the installed package's. If the remote code is higher, it shows an
 * AppUpdateDialog that carries the AppUpdate in its arguments and has an UpdateActionHandler
 * attached. Subclasses also get helpers: a progress dialog built in code, which dismissDialog
 * closes later, a short toast, and a fade transition on pause.
 */
package app.listeners

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager.LayoutParams
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lanvetro.dhammapiya.DhammaApp
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.AppUpdate
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

open class UpdateCheckActivity: AppCompatActivity() {

    /**
     * Root reference, set in onCreate; onDestroy uses it again to rebuild the same child path for
     * removing the listener.
     */
    private lateinit var database: DatabaseReference
    /** The update read; onDestroy removes it so that it calls back into no destroyed screen. */
    private lateinit var updateCheck: ValueEventListener
    /**
     * Set only by showProgressDialog, and each call replaces the previous reference; getDialog or
     * dismissDialog before the first call throws UninitializedPropertyAccessException.
     */
    private lateinit var dialog: AlertDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        database  = FirebaseDatabase.getInstance().reference

        val updateRef = database.child("app").child("DhammaTayardaw")

        updateCheck = object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
            }
            override fun onDataChange(snapshot: DataSnapshot) {
                // convert the snapshot's raw value into an AppUpdate
                val appUpdate = snapshot.getValue(AppUpdate::class.java)
                // Stays 0 if the package lookup fails, so any remote versionCode above 0 then
                // shows the dialog.
                var appVersion = 0

                try {
                    val pInfo = DhammaApp.getAppContext().packageManager.getPackageInfo(
                        DhammaApp.getAppContext().packageName, 0
                    )

                    appVersion = pInfo.versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                // The !! throws if the snapshot holds no convertible data. Example: installed 12
                // and remote 13 shows the dialog; remote 12 or lower shows nothing.
                if (appVersion < appUpdate!!.versionCode) {
                    val appUpdateDialog = AppUpdateDialog()
                    val bundle = Bundle()
                    bundle.putSerializable(AppUpdateDialog.ARGUMENT_APP_UPDATE_DATA, appUpdate)
                    appUpdateDialog.arguments = bundle
                    // AppUpdateDialog.show swallows IllegalStateException, so a commit after state
                    // is saved silently shows nothing.
                    appUpdateDialog.show(this@UpdateCheckActivity.supportFragmentManager, AppUpdateDialog::class.java.name)
                    // The dialog makes the same handler itself when it is created or recreated.
                    appUpdateDialog.updateListener = UpdateActionHandler(appUpdate)
                }
            }
        }
        // A single-value read fires at most once, so later changes to the node are not seen while
        // this screen lives.
        updateRef.addListenerForSingleValueEvent(updateCheck)
    }

    fun getDialog(): AlertDialog {
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Built from the same path as in onCreate; if the one-time read already fired, there is
        // nothing left to remove.
        database.child("app").child("DhammaTayardaw").removeEventListener(updateCheck)
    }

    fun dismissDialog() {
        getDialog().dismiss()
    }

    fun showProgressDialog(progressMessage: String) {
        // create a linear layout instance
        val linearLayout = LinearLayout(this)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        // Padding values are pixels, not density-scaled units.
        linearLayout.setPadding(30, 30, 30, 30)
        linearLayout.gravity = Gravity.CENTER
        var llParam = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        llParam.gravity = Gravity.CENTER
        linearLayout.layoutParams = llParam

        //create a progress bar instance
        val progressBar = ProgressBar(this)
        progressBar.isIndeterminate = true
        progressBar.setPadding(0, 0, 30, 0)
        progressBar.layoutParams = llParam
        // A fresh params object for the text view, because the first one now belongs to the
        // progress bar; both wrap content and are centered.
        llParam = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        llParam.gravity = Gravity.CENTER
        //create a TextView instance
        val textView = TextView(this)
        textView.text = progressMessage
        textView.setTextColor(Color.parseColor("#000000"))
        textView.textSize = 20f
        textView.layoutParams = llParam


        //Add progressBar and textView to linear layout
        linearLayout.addView(progressBar)
        linearLayout.addView(textView)

        //Create alert builder
        val builder = AlertDialog.Builder(this)
        // Cancelable, so back or an outside tap also closes the progress dialog.
        builder.setCancelable(true)
        builder.setView(linearLayout)
        dialog = builder.create()
        getDialog().show()


        // This runs after show, when the window exists; it copies the current attributes and
        // changes only width and height to wrap content.
        if (getDialog().getWindow() != null) {
            val layoutParams = LayoutParams()
            layoutParams.copyFrom(getDialog().getWindow()!!.getAttributes())
            layoutParams.width = LayoutParams.WRAP_CONTENT
            layoutParams.height = LayoutParams.WRAP_CONTENT
            getDialog().getWindow()!!.setAttributes(layoutParams)
        }
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onPause() {
        super.onPause()
        // Applies the fade animations every time the activity pauses, whichever screen comes next.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
    }
}
