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
import com.lanvetro.dhammapiya.DhammaApp
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.AppUpdate
import d.b.k.g_2
import e.d.b.k.c_2
import e.d.b.k.d_2
import e.d.b.k.e_2
import e.d.b.k.q
import e.d.b.k.u.r0
import e.d.b.k.u.z0.i_2

class UpdateCheckActivity: d.b.k.j() {

    private lateinit var database: e_2
    /**
     * getDialog and dismissDialog throw until showProgressDialog has assigned this.
     */
    private lateinit var dialog: g_2


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        database  = e.d.b.k.g_2.a().b()

        val sfDocRef = database.c("app").c("DhammaTayardaw")

        sfDocRef.b(r0(sfDocRef.a_4, object : q {
            // Errors are ignored, so a failed read shows neither a dialog nor a message.
            override fun a(error: d_2) {
            }
            override fun b(snapshot: c_2) {
                // convert the snapshot's raw value into an AppUpdate
                val appUpdate = e.d.b.k.u.y0.m.a.b(snapshot.a_4.a.value, AppUpdate::class.java)
                // Stays 0 if the package lookup fails, so any positive remote versionCode then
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

                // appUpdate!! throws if the conversion yields null. The dialog appears only when
                // the installed code is strictly lower; equal codes show nothing.
                if (appVersion < appUpdate!!.versionCode) {
                    val appUpdateDialog = AppUpdateDialog()
                    val bundle = Bundle()
                    bundle.putSerializable(AppUpdateDialog.ARGUMENT_APP_UPDATE_DATA, appUpdate)
                    appUpdateDialog.M0(bundle)
                    appUpdateDialog.Z0(this@UpdateCheckActivity.C(), AppUpdateDialog::class.java.name)
                    // The listener is assigned after Z0. A click that arrives before this line
                    // finds it null and does nothing.
                    appUpdateDialog.updateListener = UpdateActionHandler(appUpdate)
                }
            }
        }, i_2(sfDocRef.b, sfDocRef.c)))
    }

    fun getDialog(): g_2 {
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun dismissDialog() {
        getDialog().dismiss()
    }

    fun showProgressDialog(progressMessage: String) {
        // create a linear layout instance
        val linearLayout = LinearLayout(this)
        linearLayout.orientation = LinearLayout.HORIZONTAL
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
        // Padding is in pixels: 30 on the right keeps the spinner apart from the text.
        progressBar.setPadding(0, 0, 30, 0)
        progressBar.layoutParams = llParam
        // A new params object gives the TextView its own copy instead of sharing the progress
        // bar's instance.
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
        val builder = g_2.a(this)
        builder.a.h = true
        builder.a.o = linearLayout
        builder.a.n = 0
        builder.a.p = false
        // Each call replaces dialog, so dismissDialog can reach only the most recent one.
        dialog = builder.a()
        getDialog().show()


        // Window attributes are copied, resized to WRAP_CONTENT, and set back, so the other
        // attributes are kept.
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
        // The fade pair runs on every pause, not only when the activity finishes.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
    }
}
