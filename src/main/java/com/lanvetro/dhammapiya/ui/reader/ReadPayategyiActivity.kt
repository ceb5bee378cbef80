/*
 * Shows a tabbed reader of twelve chant texts with a floating button that first downloads one
 * audio recording and then plays or pauses it. onCreate fills the pager, registers for
 * download-complete broadcasts and, if the file is already stored, prepares the MediaPlayer;
 * otherwise the button shows a download icon. A button tap or any menu item calls
 * isAudioDownloaded, which also sets file, before startDownload queues the request with that file
 * as destination and disables the button. The receiver matches the queued id, prepares the player,
 * closes the progress dialog and enables the button again. onDestroy releases the player and
 * unregisters the receiver.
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
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.lanvetro.dhammapiya.R
import app.listeners.UpdateCheckActivity
import app.ui.adapter.TabPagerAdapter
import app.ui.binding.FabToolbarAppBarPagerLayoutBinding
import app.text.fragments.PayateAtarnartiyaFragment
import app.text.fragments.PayateBawzinFragment
import app.text.fragments.PayateDazatgaFragment
import app.text.fragments.PayateIngulimarlaFragment
import app.text.fragments.PayateKhandaFragment
import app.text.fragments.PayateMingalaFragment
import app.text.fragments.PayateMoryaFragment
import app.text.fragments.PayateMyittaFragment
import app.core.ui.screens.text.fragments.PayateNidanFragment
import app.text.fragments.PayatePobbanaFragment
import app.core.ui.screens.text.fragments.PayateWattaFragment
import app.core.ui.screens.text.fragments.PayateYadanaFragment
import java.io.File
import java.io.IOException

class ReadPayategyiActivity : UpdateCheckActivity() {
    private lateinit var binding: FabToolbarAppBarPagerLayoutBinding
    /**
     * Whether the button last started playback; togglePlayback flips it together with the icon, so
     * the two stay in step only through that method.
     */
    private var playing = false
    /**
     * Id returned by the last enqueue, zero until a download is queued; the receiver ignores
     * completion broadcasts carrying any other id.
     */
    private var downloadId: Long = 0
    private val permissionRequestCode = 300
    /**
     * Reassigned on every isAudioDownloaded call; startDownload and the receiver read it, so that
     * call must come before them.
     */
    lateinit var file: File
    /**
     * One player for the activity's whole life: prepared from the local file, then released in
     * onDestroy.
     */
    private val mediaPlayer = MediaPlayer()
    private val fileName: String = "Payeikgyi.mp3"

    private val downloadReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra gives -1.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

            if (downloadId == id) {
                try {
                    // getUriForFile needs the file's folder to be covered by that provider's
                    // configured paths, or it throws.
                    mediaPlayer.setDataSource(this@ReadPayategyiActivity,
                            FileProvider.getUriForFile(this@ReadPayategyiActivity,
                                    "com.lanvetro.dhammapiya.provider", file))
                    mediaPlayer.prepare()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                dismissDialog()
                // A failed or cancelled download leaves no file: no success is shown and the
                // button still offers the download.
                if (file.exists()) showToast("ဒေါင်းလုဒ်ဆွဲ၍ ပြီးပါပြီ။")

                // Enabled again whether or not the download succeeded, undoing the disable in
                // startDownload.
                binding.fab.isEnabled = true
                // change FAB Icon
                if (file.exists()) binding.fab.setImageDrawable(resources.getDrawable(
                    android.R.drawable.ic_media_play))
            }
        }
    }

    fun togglePlayback(view: View) {
        // Download or Play
        if (!isAudioDownloaded()) {
            // Check Internet connection
            val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // Null when there is no active network; the safe call then leaves isConnected false.
            val activeNetwork = cm.activeNetworkInfo
            val isConnected = activeNetwork?.isConnectedOrConnecting == true

            if (isConnected) {
                // The app's own external folder needs the storage permission only before KitKat;
                // there, when it is missing, this tap only asks for it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        permissionRequestCode)
                } else {
                    startDownload()
                }
            } else {
                // Nothing is queued here; the user has to tap again once online.
                showToast("အင်တာနက်လိုင်းမရသောကြောင့် ဒေါင်းလုဒ်ဆွဲ၍ မရနိုင်သေးပါ။")
            }

        } else {
            // Play
            if (playing) {
                playing = false
                binding.fab.setImageDrawable(
                    getDrawable(
                        android.R.drawable.ic_media_play))
                // pause keeps the position, so the next start resumes from there.
                mediaPlayer.pause()
            } else {
                playing = true
                binding.fab.setImageDrawable(
                    getDrawable(
                        android.R.drawable.ic_media_pause))
                mediaPlayer.start()
            }
        }
    }

    private fun isAudioDownloaded(): Boolean {
        // App-specific external folder ending in Dhamma/Audios; it is created here so
        // DownloadManager can write the file into it.
        val audioPath = File(getExternalFilesDir("Dhamma"), "Audios")
        if (!audioPath.exists()) audioPath.mkdirs()

        // Side effect: sets the shared file that startDownload and the receiver use.
        file = File(audioPath, fileName)
        return file.exists()
    }

    private fun startDownload() {
        // Stops a second tap from queuing a duplicate download while this one runs; the receiver
        // enables the button again.
        binding.fab.isEnabled = false
        val request = DownloadManager.Request(Uri.parse(getString(R.string.payategyi_url)))
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setTitle("Download")
            .setDescription("The file is downloading ...")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(file))

        val dlManager =  getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // Stored so the completion receiver can tell this download apart from others.
        downloadId = dlManager.enqueue(request)

        showProgressDialog("ဒေါင်းလုဒ်ဆွဲနေပါပြီ... ခဏစောင့်ပေးပါ ...")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_read_payategyi, null, false)
        // Bind the layout's views, failing on the first one that is missing
        fun missingView(id: Int) = NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id))
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.appBarLayout) ?: throw missingView(R.id.appBarLayout)
        val fab = view.findViewById<FloatingActionButton>(R.id.fab) ?: throw missingView(R.id.fab)
        val tabs = view.findViewById<TabLayout>(R.id.tabs) ?: throw missingView(R.id.tabs)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar) ?: throw missingView(R.id.toolbar)
        val pager = view.findViewById<ViewPager>(R.id.viewPager) ?: throw missingView(R.id.viewPager)
        // The binding is built by hand from the views found above, so every field is non-null.
        binding = FabToolbarAppBarPagerLayoutBinding(view as ConstraintLayout, appBarLayout, fab, tabs, toolbar, pager)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // Registered before any download can be queued, and unregistered in onDestroy.
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        // Setup Viewpager
        val pagerAdapter = TabPagerAdapter(supportFragmentManager)
        // Tabs appear in the order added, and setupWithViewPager labels each tab with the title
        // passed here.
        with(pagerAdapter) {
            addFragment(PayateNidanFragment(), "ပရိတ်နိဒါန်း")
            addFragment(PayateMingalaFragment(), "မင်္ဂလသုတ်")
            addFragment(PayateYadanaFragment(), "ရတနသုတ်")
            addFragment(PayateMyittaFragment(), "မေတ္တာသုတ်")
            addFragment(PayateKhandaFragment(), "ခန္ဓသုတ်")
            addFragment(PayateMoryaFragment(), "မောရသုတ်")
            addFragment(PayateWattaFragment(), "ဝဋ္ဋသုတ်")
            addFragment(PayateDazatgaFragment(), "ဓဇဂ္ဂသုတ်")
            addFragment(PayateAtarnartiyaFragment(), "အာဋာနာဋိယသုတ်")
            addFragment(PayateIngulimarlaFragment(), "အင်္ဂုလိမာလသုတ်")
            addFragment(PayateBawzinFragment(), "ဗောဇ္ဈင်္ဂသုတ်")
            addFragment(PayatePobbanaFragment(), "ပုဗ္ဗဏှသုတ်")
        }
        binding.pager.adapter = pagerAdapter
        binding.tabs.setupWithViewPager(binding.pager)

        // Also sets file, which later taps and the receiver depend on.
        if (isAudioDownloaded()) {
            // Init MediaPlayer with Data Source
            try {
                mediaPlayer.setDataSource(this,
                    FileProvider.getUriForFile(this,
                "com.lanvetro.dhammapiya.provider", file))
                // Prepared synchronously, so the first tap can start playback at once.
                mediaPlayer.prepare()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            binding.fab.setImageDrawable(getDrawable(
                android.R.drawable.ic_media_play))
        } else {
            // The download icon only marks the state; togglePlayback decides from the file on
            // disk, not from the icon.
            binding.fab.setImageDrawable(getDrawable(R.drawable.ic_file_download_black_24dp))
        }

        // A tap leads to one of three outcomes: a download request, a no-network toast, or a
        // play/pause toggle.
        binding.fab.setOnClickListener {
            togglePlayback(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.payeikgyi_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopped only while playing; after release the player cannot be used again.
        if (mediaPlayer.isPlaying) mediaPlayer.stop()
        mediaPlayer.release()

        unregisterReceiver(downloadReceiver)
    }

    /**
     * Every menu item is handled alike: a toast if the audio is already stored, otherwise a
     * download, and true marks the event as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (isAudioDownloaded()) {
            true -> showToast("ဒေါင်းလုဒ်ဆွဲထားပြီးသားရှိပါတယ်")
            false -> {
                // Same permission gate as in togglePlayback, but without the network check, so a
                // download can be queued while offline.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            permissionRequestCode)
                } else {
                    startDownload()
                }
            }
        }

        return true
    }
}
