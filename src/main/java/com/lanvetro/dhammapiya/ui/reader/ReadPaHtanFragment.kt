/*
 * Shows tabbed reader pages with a button for one audio recording, which is played from app
 * storage or downloaded first. onViewCreated creates a MediaPlayer, registers downloadReceiver and
 * sets up the pager and tabs. If the mp3 is already on disk it prepares the player; either way it
 * picks the play or the download icon. When a matching download completes, downloadReceiver
 * prepares the new file, seeks to position and starts playback. onDestroyView clears the binding,
 * releases the player and unregisters the receiver.
 */
package com.lanvetro.dhammapiya.ui.reader

import readeradapter.ReaderPagerAdapter
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.lanvetro.dhammapiya.DhammaApp
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.ui.BaseFragment
import readerbinding.ReaderPlayBinding
import compat.ReceiverCompat
import listeners.PlayClickListener
import com.google.android.material.tabs.TabLayoutMediator
import tabconfig.TabConfigurator
import androidx.viewbinding.ViewBindings
import java.io.File
import java.io.IOException

class ReadPaHtanFragment : BaseFragment() {
    var _binding: ReaderPlayBinding? = null
    private val binding get() = _binding!!

    /**
     * Set by downloadReceiver. It is true once the player was prepared from the downloaded file
     * and false when no file is found.
     */
    var prepared = false

    /**
     * Assigned by isAudioFileReady; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var file: File
    /**
     * The offset that downloadReceiver seeks to; MediaPlayer.seekTo reads it as milliseconds.
     */
    var position: Long = 0L
    /**
     * One player per view, made in onViewCreated and released in onDestroyView.
     */
    lateinit var mediaPlayer: MediaPlayer

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_read_pa_htan, container, false)
        // Each required view is looked up in turn; the id of the first missing one is reported
        var id = R.id.appBarLayout
        if (ViewBindings.findChildViewById<AppBarLayout>(view, id) != null) {
            id = R.id.fab
            val fab = ViewBindings.findChildViewById<FloatingActionButton>(view, id)
            if (fab != null) {
                id = R.id.tabs
                val tabs = ViewBindings.findChildViewById<TabLayout>(view, id)
                if (tabs != null) {
                    id = R.id.viewPager
                    val pager = ViewBindings.findChildViewById<ViewPager2>(view, id)
                    if (pager != null) {
                        _binding = ReaderPlayBinding(view as ConstraintLayout, fab, tabs, pager)
                        return binding.root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // stop() is called only while playing, and release() then frees this player for good.
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        mediaPlayer.release()
        // Pairs with the registration in onViewCreated. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        requireContext().unregisterReceiver(downloadReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onDestroyView released the last view's player, so each view gets its own.
        mediaPlayer = MediaPlayer()
        ReceiverCompat.registerReceiver(
            requireContext(),
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
        val adapter = ReaderPagerAdapter(2, 1, this)

        binding.pager.adapter = adapter
        TabLayoutMediator(
            binding.tabs, binding.pager,
            TabConfigurator(this, 13)
        ).attach()

        // Besides checking, this call sets file, which setDataSource below reads.
        if (isAudioFileReady()) {
            try {
                // The file is handed over as a content URI from the app's FileProvider authority.
                mediaPlayer.setDataSource(requireContext(), FileProvider.getUriForFile(requireContext(), "com.lanvetro.dhammapiya.provider", file))
                mediaPlayer.prepare()
            }
            catch (e: IllegalAccessException){
                e.printStackTrace()
            }
            catch (e: IOException){
                e.printStackTrace()
            }
            binding.playButton.setImageDrawable(requireContext().getDrawable(android.R.drawable.ic_media_play))
        } else {
            // There is no file yet, so the button offers a download instead.
            binding.playButton.setImageDrawable(requireContext().getDrawable(R.drawable.baseline_download_24))
        }

        binding.playButton.setOnClickListener(PlayClickListener(this, 14))
    }

    fun isAudioFileReady(): Boolean {
        // Builds the path Dhamma/Audios under the app-specific external files dir and creates the
        // folder if it is missing.
        val audioDir = File(requireContext().getExternalFilesDir("Dhamma"), "Audios")
        if (!audioDir.exists()){
            audioDir.mkdirs()
        }
        file = File(audioDir, fileName)
        // True only when the mp3 already exists there; file is updated in either case.
        return file.exists()
    }

    /**
     * This initializer runs at construction, so it is set before any lifecycle method calls
     * isAudioFileReady, even though it sits below.
     */
    val fileName = "KyarNiKanPahtann.mp3"

    val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //check if the broadcast message is for our enqueued download
            val referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // A missing extra reads as -1, which matches only if downloadId is also -1.
            // Completions of other downloads are ignored.
            if (referenceId == DhammaApp.downloadId) {
                Toast.makeText(context, "Finish downloading!", Toast.LENGTH_SHORT).show()
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == DhammaApp.downloadId) {
                    // download is completed
                    prepared = isAudioFileReady()
                    // A failed or cancelled download ends here too, and leaves no file.
                    if (!prepared) return

                    mediaPlayer.setDataSource(context, FileProvider.getUriForFile(requireContext(), "com.lanvetro.dhammapiya.provider", file))
                    mediaPlayer.prepare()
                    prepared = true
                }
                if (prepared) {
                    // position.toInt() keeps only the low 32 bits of the Long offset.
                    mediaPlayer.seekTo(position.toInt())
                    mediaPlayer.start()
                    binding.playButton.setImageDrawable(requireContext().getDrawable(android.R.drawable.ic_media_pause))
                }

            }
        }

    }
}
