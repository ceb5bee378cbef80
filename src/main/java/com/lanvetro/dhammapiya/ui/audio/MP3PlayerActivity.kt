/*
 * Plays one talk's MP3 for a speaker passed in the launching intent, and can save it for offline
 * use. At creation it looks for a local copy named from the speaker and talk ids. If one is found,
 * the player is prepared from that file; otherwise an http URL is streamed and the fab offers a
 * download. A DownloadManager broadcast, matched by the stored download id, records the saved file
 * and speaker in the repository. While playing, a worker thread posts a message each second to a
 * main-thread handler that moves the progress bar, and onDestroy stops that thread before
 * releasing the player.
 */
package com.lanvetro.dhammapiya.ui.audio

import android.Manifest
import android.app.DownloadManager
import android.app.DownloadManager.Request
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider

import com.lanvetro.dhammapiya.R
import app.listeners.UpdateCheckActivity
import app.ui.audio.Mp3PlayerBannerListener
import com.lanvetro.dhammapiya.data.model.DhammaMP3
import com.lanvetro.dhammapiya.data.model.DhammaSpeaker
import app.ui.speakers.AppRepositoryViewModel
import app.offline.model.OfflineMp3
import app.offline.model.OfflineSpeaker
import app.ui.binding.HomeBinding
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.squareup.picasso.Picasso
import compat.ReceiverCompat

import java.io.File
import java.io.IOException
import java.util.Date

class MP3PlayerActivity : UpdateCheckActivity() {
    val TAG = MP3PlayerActivity::class.java.simpleName
    /**
     * Starts as a fresh player, which onCreate replaces with a new one when a local copy exists.
     */
    private var mp3Player: MediaPlayer? = MediaPlayer()
    lateinit var dhammaSpeaker: DhammaSpeaker
    lateinit var dhammaMP3: DhammaMP3
    /**
     * Set by prepareAudioFile as a side effect, so that call must come before anything reads it:
     * the local data source, the download destination and the offline record.
     */
    lateinit var file: File
    /**
     * Shared by the play button, the fab and the progress thread; the thread keeps posting updates
     * while it is true.
     */
    private var isPlaying = false
    /**
     * Id returned by the last enqueue; zero until a download is started. The receiver ignores
     * broadcasts for any other id.
     */
    private var downloadId: Long = 0
    lateinit var binding: HomeBinding
    private lateinit var bannerLayout: IronSourceBannerLayout

    private var progressHandler: Handler? = null
    /**
     * Message code the progress thread sends and the handler checks; onDestroy removes pending
     * messages by it.
     */
    private val progressWhat = 3
    private val permissionRequestCode = 300
    /**
     * Null whenever no progress thread has been started or the last one was cleared, so
     * togglePlayback starts at most one at a time.
     */
    private var playThread: Thread? = null
    lateinit var mAppViewModel: AppRepositoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mAppViewModel =
            ViewModelProvider(this).get(AppRepositoryViewModel::class.java)

        // Registered before any download can be enqueued so that a completion broadcast is not
        // missed; onDestroy unregisters it.
        ReceiverCompat.registerReceiver(this, downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

        // Both extras must be present with these types, or the casts throw. The two keys differ in
        // separator and must match what the launching screen puts.
        dhammaSpeaker = intent.getSerializableExtra("arg_param1") as DhammaSpeaker
        dhammaMP3 = intent.getSerializableExtra("arg-param2") as DhammaMP3
        Picasso.get().load(dhammaSpeaker.thumbnail).into(binding.contentHome.ivImage)
        binding.contentHome.tvSayardawName.text = dhammaSpeaker.name
        binding.contentHome.tvDhammaTitle.text = dhammaMP3.name

        // With a local copy, the first player is released and a new one is prepared synchronously
        // from a content URI; the FileProvider authority must match a provider declared for this
        // package.
        if (prepareAudioFile()) {
            try {
                mp3Player!!.release()
                mp3Player = MediaPlayer()
                mp3Player!!.setVolume(50.0f, 50.0f)
                mp3Player!!.setDataSource(this, FileProvider.getUriForFile(this, "$packageName.provider", file))
                mp3Player!!.prepare()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            binding.fab.setImageDrawable(getDrawable(android.R.drawable.ic_media_play))
        } else {
            binding.fab.setImageDrawable(getDrawable(R.drawable.ic_file_download_black_24dp))
        }

        if (progressHandler == null) {
            // Created on the main thread, so handleMessage runs there and may touch views even
            // though the messages come from the worker thread.
            progressHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    if (msg.what == progressWhat) {
                        // update the progress here
                        val progressPercentage = mp3Player!!.currentPosition * 1000 / mp3Player!!.duration
                        binding.contentHome.audioProgressbar.progress = progressPercentage
                    }
                }
            }
        }
        val mp3_url: String = dhammaMP3.url.toString()
        try {
            mp3Player!!.setVolume(50.0f, 50.0f)
            // plain http URLs are streamed directly
            if (mp3_url.lowercase().startsWith("http://")) {
                mp3Player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mp3Player!!.setDataSource(mp3_url)
                // The stream is prepared off the main thread; play is offered once it is ready.
                binding.contentHome.ivPlayer.isEnabled = false
                mp3Player!!.setOnPreparedListener { binding.contentHome.ivPlayer.isEnabled = true }
            }
            mp3Player!!.prepareAsync()
        } catch (e: Exception) {
            // A local copy already prepared above refuses a second source or prepare with an
            // IllegalStateException; it is logged and the local copy plays.
            Log.e(playAction, e.message, e)
        }

        binding.contentHome.ivPlayer.setOnClickListener { togglePlayback(it) }
        binding.fab.setOnClickListener { onDownloadClicked(it) }
        binding.contentHome.ivImage.setOnClickListener { onImageClicked(it) }
        binding.contentHome.tvSayardawName.setOnClickListener { onSpeakerClicked(it) }
        binding.contentHome.tvDhammaTitle.setOnClickListener { onTitleClicked(it) }
        binding.contentHome.tvInstruction.setOnClickListener { onInstructionClicked(it) }

        // create new IronSource banner AdView
        bannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
        // add IronSource banner to the app screen
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Index 0 puts the banner first in the container, sized to fill it.
        binding.contentHome.bannerContainer.addView(bannerLayout, 0, layoutParams)
        bannerLayout.setBannerListener(Mp3PlayerBannerListener(this))
        // load ad into the created banner
        IronSource.loadBanner(bannerLayout)
        // Preloads the interstitial that the tap handlers and the back press show once it is
        // ready.
        IronSource.loadInterstitial()
    }

    /**
     * Starting sets the pause icon, starts the player and launches one progress thread that posts
     * an update every second while isPlaying holds. Pausing sets the play icon, pauses the player,
     * interrupts that thread and clears it so that the next start makes a new one.
     */
    private fun togglePlayback(view: View) {
        if (!isPlaying) {
            binding.contentHome.ivPlayer.setImageResource(android.R.drawable.ic_media_pause)
            if (!TextUtils.isEmpty(dhammaMP3.url.toString())) {
                if (mp3Player!!.isPlaying()) {
                    mp3Player!!.stop()
                    mp3Player!!.release()
                }
                mp3Player!!.start()
                isPlaying = true

                if (null == playThread) {
                    playThread = object : Thread() {
                        override fun run() {
                            try {
                                // An interrupt during sleep throws InterruptedException, which
                                // ends the loop and the thread.
                                while (isPlaying) {
                                    if (null != progressHandler) {
                                        // the following can be used to send message
                                        val textTochange = Message()
                                        textTochange.what = progressWhat
                                        progressHandler!!.sendMessage(textTochange)
                                        Thread.sleep(1000)
                                    }
                                }
                            } catch (e: InterruptedException) {
                                Log.e(playAction, e.message, e)
                            }
                        }
                    }
                    playThread!!.start()
                }
            } else {
                showToast("Please specify an audio file to play")
            }
            isPlaying = true
        } else {
            binding.contentHome.ivPlayer.setImageResource(android.R.drawable.ic_media_play)
            mp3Player!!.pause()
            isPlaying = false
            playThread?.interrupt()
            playThread = null
        }
    }

    /**
     * Receives every download-complete broadcast but acts only on the one whose id matches
     * downloadId.
     */
    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadId == id) {
                // Re-enables the fab that was disabled when the download was enqueued, whether the
                // download succeeded or not.
                binding.fab.setEnabled(true)
                // A failed or cancelled download is broadcast too: nothing is recorded and the fab
                // offers the download again.
                val status = (getSystemService(DOWNLOAD_SERVICE) as DownloadManager)
                    .query(DownloadManager.Query().setFilterById(id))
                    .use { if (it.moveToFirst()) it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) else 0 }
                // A status of 0 means the query found no row, which is also treated as not
                // successful.
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    dismissDialog()
                    return
                }
                binding.fab.setImageDrawable(getDrawable(android.R.drawable.ic_media_play))

                // The speaker row is inserted before the talk row that refers to it by speaker id;
                // null fields become the text null through toString.
                val offlineSpeaker = OfflineSpeaker(dhammaSpeaker.id.toString(),dhammaSpeaker.name.toString(),dhammaSpeaker.thumbnail.toString(),dhammaSpeaker.description.toString())
                mAppViewModel.repository.insertDhammaSpeaker(offlineSpeaker)
                // Stores file.path, so the offline entry points at the same file prepareAudioFile
                // names, stamped with the current time.
                val offlineMp3 = OfflineMp3(0,dhammaSpeaker.id.toString(),dhammaMP3.id.toString(),dhammaSpeaker.name.toString(),dhammaMP3.name.toString(),dhammaSpeaker.thumbnail.toString(),file.path,Date())
                mAppViewModel.repository.insertDhammaMP3(offlineMp3)

                dismissDialog()
                showToast("ဒေါင်းလုဒ်ဆွဲ၍ ပြီးပါပြီ")
            }
        }
    }

    /**
     * With a local copy, the fab is a play/pause toggle that shares isPlaying with the play button
     * and drives the player directly, without the progress thread. Without a local copy, it
     * enqueues a download.
     */
    private fun onDownloadClicked(view: View) {
        if (prepareAudioFile()) {
            if (isPlaying) {
                isPlaying = false
                binding.fab.setImageDrawable(getDrawable(android.R.drawable.ic_media_play))
                mp3Player!!.pause()
            } else {
                isPlaying = true
                binding.fab.setImageDrawable(getDrawable(android.R.drawable.ic_media_pause))
                mp3Player!!.start()
            }
        } else {
            // The app's own external folder needs the storage permission only before KitKat; there
            // this branch only asks for it, and the download starts on a later click.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    permissionRequestCode
                )
            } else {
                // Disabled until the receiver sees this download finish, so a second tap cannot
                // enqueue another.
                binding.fab.setEnabled(false)
                val uri = Uri.parse(dhammaMP3.url)
                val request = Request(uri)
                // Either Wi-Fi or mobile data may carry the download.
                request.setAllowedNetworkTypes(Request.NETWORK_WIFI or Request.NETWORK_MOBILE)
                request.setTitle("ဓမ္မတရားတော်များ")
                request.setDescription("ဒေါင်းလုဒ်ဆွဲနေပါသည်။ ခဏစောင့်ပါ။")
                request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Writes straight to the path prepareAudioFile chose, so the next prepareAudioFile
                // call finds the file.
                request.setDestinationUri(Uri.fromFile(file))
                val downloadManager =
                    getSystemService(DOWNLOAD_SERVICE) as DownloadManager
                // Kept so that the receiver can match the completion broadcast.
                downloadId = downloadManager.enqueue(request)
                showProgressDialog("ဒေါင်းလုဒ်ဆွဲနေပါပြီ... ခဏစောင့်ပေးပါ ... ")
            }
        }
    }

    /**
     * Each of the four tap handlers shows an interstitial only when one has loaded; otherwise the
     * tap does nothing.
     */
    private fun onImageClicked(view: View) {
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial()
        }
    }

    private fun onSpeakerClicked(view: View) {
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial()
        }
    }

    private fun onTitleClicked(view: View) {
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial()
        }
    }

    private fun onInstructionClicked(view: View) {
        if (IronSource.isInterstitialReady()) {
            IronSource.showInterstitial()
        }
    }

    /**
     * Names the local copy Audios/<speakerId>_<mp3Id>.mp3 under the app's external Dhamma folder,
     * creating folders as needed, and reports whether it exists; speaker 7 and talk 12 give
     * 7_12.mp3.
     */
    private fun prepareAudioFile(): Boolean {
        val folder = File(getExternalFilesDir("Dhamma"), "Audios")
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val filename = dhammaSpeaker.id.toString() + "_" + dhammaMP3.id + ".mp3"
        file = File(folder, filename)
        return file.exists()
    }

    /**
     * While the player is playing, back is refused with a toast. Otherwise a ready interstitial is
     * shown and the dispatcher handles the back press.
     */
    override fun onBackPressed() {
        if (mp3Player!!.isPlaying) {
            showToast("အသံဖိုင်ကို ဦးစွာပိတ်ပါ။ Close the Audio")
        } else {
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial()
            }
            onBackPressedDispatcher.onBackPressed()
        }
    }

    companion object {
        /**
         * Log tag for playback and progress-thread errors.
         */
        private const val playAction = "PLAY_AUDIO"
    }

    override fun onDestroy() {
        super.onDestroy();
        // The progress thread ends, and its pending updates are dropped, before the player they
        // read is released.
        playThread?.interrupt()
        playThread?.join()
        progressHandler?.removeMessages(progressWhat)
        // stop is called only on a playing player; release follows either way.
        if(mp3Player!!.isPlaying){
            mp3Player!!.stop()
        }
        mp3Player!!.release()
        unregisterReceiver(downloadReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Forwards pause and resume to the ad SDK.
        IronSource.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
        // The toast appears on every resume, including the first one after onCreate.
        showToast("အင်တာနက်မရချိန်တွင် နာကြားရန်ဒေါင်းလုဒ်ဆွဲထားနိုင်သည်")
    }
}
