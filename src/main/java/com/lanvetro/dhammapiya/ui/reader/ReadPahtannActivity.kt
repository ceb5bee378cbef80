/*
 * Shows two text tabs in a pager and a floating button that plays or pauses one recording, or
 * downloads it first when it is not stored yet. prepareAudioFile fixes the file path under the
 * app's external files folder and reports whether the file exists. onCreate, the button handler
 * and the menu item all check it before choosing what to do. Downloads go through DownloadManager
 * to that path. A receiver, registered in onCreate and unregistered in onDestroy, picks out the
 * matching completion broadcast, loads the file into the one MediaPlayer and turns the button back
 * on.
 */
package com.lanvetro.dhammapiya.ui.reader

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.ui.adapter.TabPagerAdapter
import app.ui.binding.FabToolbarAppBarPagerBinding
import app.listeners.UpdateCheckActivity
import app.shared.core.ui.text.fragments.PahtanAkyinFragment
import app.text.fragments.PahtanArkyalFragment
import com.lanvetro.dhammapiya.R
import java.io.File
import java.io.IOException

class ReadPahtannActivity : UpdateCheckActivity() {
    lateinit var binding: FabToolbarAppBarPagerBinding

    /**
     * Flipped only by the button handler, which uses it to choose between pausing and starting on
     * the next tap.
     */
    var playing = false
    /**
     * Assigned on every prepareAudioFile call, which must run before the receiver or startDownload
     * read it; onCreate makes that call.
     */
    lateinit var audioFile: File

    /**
     * Holds the id returned by enqueue, and stays 0 until a download starts. The receiver compares
     * each completion broadcast against it, so other apps' downloads are ignored.
     */
    private var downloadId = 0L
    /**
     * Request code sent along with the storage permission request.
     */
    private val permissionRequestCode = 300

    private var mediaPlayer = MediaPlayer()
    private val audioFileName = "KyarNiKanPahtann.mp3"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FabToolbarAppBarPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        // Registered for the activity's whole lifetime and paired with the unregister call in
        // onDestroy.
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        val adapter = TabPagerAdapter(supportFragmentManager)
        adapter.addFragment(PahtanAkyinFragment(), "ပဋ္ဌာန်းအကျဉ်း")
        adapter.addFragment(PahtanArkyalFragment(), "ပဋ္ဌာန်းအကျယ်")

        binding.pager.adapter = adapter
        binding.tabs.setupWithViewPager(binding.pager)

        // When the file is already stored, the player is loaded and prepared synchronously here,
        // so the first tap can start playback at once. Otherwise the button shows the download
        // icon.
        if (prepareAudioFile()) {
            try {
                // The authority string must match a FileProvider declared for the app, or
                // getUriForFile throws.
                mediaPlayer.setDataSource(
                    this, FileProvider.getUriForFile(
                        this, "com.lanvetro.dhammapiya.provider",
                        audioFile
                    )
                )
                mediaPlayer.prepare()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            binding.fab.setImageDrawable(getDrawable(android.R.drawable.ic_media_play))
        } else
            binding.fab.setImageDrawable(getDrawable(R.drawable.ic_file_download_black_24dp))

        binding.fab.setOnClickListener { onPlayClick(it) }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.payeikgyi_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback is stopped first only when it is running. After release the player cannot be
        // used again.
        if (mediaPlayer.isPlaying)
            mediaPlayer.stop()
        mediaPlayer.release()
        unregisterReceiver(downloadReceiver)
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast with no id extra yields -1, which never equals a saved id.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadId == id) {
                try {
                    mediaPlayer.setDataSource(
                        this@ReadPahtannActivity, FileProvider.getUriForFile(
                            this@ReadPahtannActivity,
                            "com.lanvetro.dhammapiya.provider",
                            audioFile
                        )
                    )
                    mediaPlayer.prepare()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                dismissDialog()
                // A failed or cancelled download leaves no file: no success is shown and the
                // button still offers the download.
                if (audioFile.exists()) showToast("ဒေါင်းလုဒ်ဆွဲ၍ ပြီးပါပြီ။")
                // The button is re-enabled whether or not the file arrived, so a failed download
                // can be started again.
                binding.fab.isEnabled = true
                if (audioFile.exists()) binding.fab.setImageDrawable(getDrawable(android.R.drawable.ic_media_play))
            }
        }
    }

    // Play pause download
    private fun onPlayClick(view: View) {
        // The path is resolved and checked again on each tap, so a file removed in the meantime
        // sends the tap to the download branch.
        val downloaded = prepareAudioFile()
        if (downloaded) {
            // Example: the first tap sees playing false, starts playback and shows the pause icon.
            // The second tap sees true, pauses and shows the play icon again.
            if (playing) {
                playing = false
                binding.fab.setImageDrawable(getDrawable(android.R.drawable.ic_media_play))
                mediaPlayer.pause()
            } else {
                playing = true
                binding.fab.setImageDrawable(getDrawable(android.R.drawable.ic_media_pause))
                mediaPlayer.start()
            }
        } else {
            // activeNetworkInfo is null when no network is active, and that case gets the
            // no-connection toast.
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                // The app's own external folder needs the storage permission only before KitKat.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                )
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        permissionRequestCode
                    )
                else {
                    startDownload()
                }

            } else
                showToast("အင်တာနက်လိုင်းမရသောကြောင့် ဒေါင်းလုဒ်ဆွဲ၍ မရနိုင်သေးပါ။")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Unlike the button, this path starts a download without checking the network. It returns
        // true for any selected item.
        if (prepareAudioFile()) {
            showToast("ဒေါင်းလုဒ်ဆွဲထားပြီးသားရှိပါတယ်")
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            )
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    permissionRequestCode
                )
            else {
                startDownload()
            }
        }
        return true
    }

    private fun prepareAudioFile(): Boolean {
        // Creates Dhamma/Audios under the app-specific external files folder, so the download has
        // a directory to write into.
        val dhammaDirectory = File(getExternalFilesDir("Dhamma"), "Audios")
        if (!dhammaDirectory.exists())
            dhammaDirectory.mkdirs()

        audioFile = File(dhammaDirectory, audioFileName)

        return audioFile.exists()
    }

    private fun startDownload() {
        // The button is disabled so repeated taps cannot queue a second download while this one
        // runs. The receiver turns it back on.
        binding.fab.isEnabled = false

        val request = DownloadManager.Request(Uri.parse(getString(R.string.pahtan_url)))
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setTitle("Download")
        request.setDescription("The file is downloading ...")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The destination is audioFile, the same path that prepareAudioFile and the receiver check
        // for existence.
        request.setDestinationUri(Uri.fromFile(audioFile))

        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        downloadId = downloadManager.enqueue(request)
        // The receiver dismisses this dialog when the matching download completes.
        showProgressDialog("ဒေါင်းလုဒ်ဆွဲနေပါပြီ... ခဏစောင့်ပေးပါ ...")
    }
}
