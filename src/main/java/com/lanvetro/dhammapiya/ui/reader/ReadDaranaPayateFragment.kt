/*
 * Shows reader tabs plus one button for a recording saved as DaYaNa-Payate.mp3 under Dhamma/Audios
 * in the app's external files dir. Each new view creates its own MediaPlayer and registers a
 * DownloadManager completion receiver. onDestroyView stops and releases the player and unregisters
 * the receiver, so those steps stay paired. The player is prepared from a FileProvider uri either
 * at view creation, if the file is already there, or later when the receiver sees it appear. The
 * button shows a download icon until the file exists, then toggles play and pause.
 */
package com.lanvetro.dhammapiya.ui.reader

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.ui.BaseFragment
import compat.ReceiverCompat
import readeradapter.ReaderPagerAdapter
import readerbinding.ReaderPlayBinding
import com.google.android.material.tabs.TabLayoutMediator
import java.io.File
import java.io.IOException

class ReadDaranaPayateFragment: BaseFragment() {
    private var _binding: ReaderPlayBinding? = null
    val binding get() = _binding!!
    /**
     * True only after prepare succeeded for the current view's player. It stops the receiver from
     * calling setDataSource a second time, which MediaPlayer rejects once a source is set.
     */
    var isPrepared = false
    val fileName = "DaYaNa-Payate.mp3"
    /**
     * Reassigned by every isAudioDownloaded call, so both prepare paths call that method before
     * reading it.
     */
    private lateinit var file: File
    var startTime = 0L
    private lateinit var mediaPlayer: MediaPlayer

    /**
     * Fires on every DownloadManager completion; if the audio file now exists and the player is
     * not prepared yet, it prepares the player and swaps the download icon for play.
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if(isAudioDownloaded() && !isPrepared) {
                // A file the player cannot read yet (IOException) leaves it unprepared.
                try {
                    mediaPlayer.apply {
                        // The authority must match a FileProvider declared in the manifest whose
                        // paths cover Dhamma/Audios, or getUriForFile throws.
                        setDataSource(requireContext(), FileProvider.getUriForFile(requireContext(), "com.lanvetro.dhammapiya.provider", file))
                        prepare()
                    }
                    isPrepared = true
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // This runs even when prepare failed, so the icon turns to play whenever the file
                // exists.
                binding.playButton.setImageDrawable(requireContext().getDrawable(android.R.drawable.ic_media_play))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ReaderPlayBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        // After release the player cannot be reused; the lateinit field is replaced in the next
        // onViewCreated.
        mediaPlayer.release()
        // Paired with the ReceiverCompat registration in onViewCreated.
        requireContext().unregisterReceiver(downloadReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onDestroyView released the last view's player, so each view gets its own.
        mediaPlayer = MediaPlayer()
        isPrepared = false

        ReceiverCompat.registerReceiver(
            requireContext(),
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )

        // The adapter is given the values 1 and 4 and this fragment; tab 0 gets one title and
        // every later tab gets the other.
        val adapter = ReaderPagerAdapter(1, 4, this)
        binding.pager.adapter = adapter
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            tab.text = if (position == 0) "ဒါရာဏပယာစပါဠိ" else "ဒါရာဏအဓိပ္ပာယ်"
        }.attach()

        // Same preparation as the receiver performs, for a file downloaded before this view
        // existed.
        if (isAudioDownloaded()) {
            try {
                mediaPlayer.apply {
                    setDataSource(requireContext(), FileProvider.getUriForFile(requireContext(), "com.lanvetro.dhammapiya.provider", file))
                    prepare()
                }
                isPrepared = true
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            binding.playButton.apply {
                setImageDrawable(requireContext().getDrawable(android.R.drawable.ic_media_play))
            }
        } else {
            binding.playButton.apply {
                setImageDrawable(requireContext().getDrawable(R.drawable.download))
            }
        }

        binding.playButton.setOnClickListener {
            // While the file is absent, a tap does nothing here.
            if (isAudioDownloaded()) {
                startTime = SystemClock.uptimeMillis()
                val difference = SystemClock.uptimeMillis() - startTime
                if (difference < 500) {
                    // The icon always shows the action the next tap takes: pause while playing,
                    // play while paused.
                    if (!mediaPlayer.isPlaying) {
                        mediaPlayer.start()
                        binding.playButton.setImageDrawable(requireContext().getDrawable(android.R.drawable.ic_media_pause))
                    } else {
                        mediaPlayer.pause()
                        binding.playButton.setImageDrawable(requireContext().getDrawable(android.R.drawable.ic_media_play))
                    }
                    startTime = 0L
                }
            }
        }
    }

    /**
     * Creates Dhamma/Audios if it is missing, stores the expected path in file and reports whether
     * the recording exists. Calling it therefore touches storage even when it returns false.
     */
    fun isAudioDownloaded(): Boolean {
        val dhammaDir = File(requireContext().getExternalFilesDir("Dhamma"), "Audios")
        if (!dhammaDir.exists()) {
            dhammaDir.mkdirs()
        }
        file = File(dhammaDir, fileName)
        return file.exists()
    }

}
