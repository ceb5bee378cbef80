/*
 * Plays one speaker's talks as an ExoPlayer playlist, with the speaker and talk names shown above
 * a full-screen player. onCreate reads the navigation argument, drops talks that have neither a
 * url nor a downloaded file, and moves the start position to match. onCreateView binds the layout
 * by hand. onViewCreated builds one media item per remaining talk, preferring the local file, and
 * starts at mediaItemIndex and contentPosition. onDestroyView writes the current index, position
 * and playWhenReady back into those fields before it releases the player, so a recreated view
 * resumes where playback stopped.
 */
package com.lanvetro.dhammapiya.ui.audio

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.net.toUri
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings

import app.ui.binding.TwoLinePlayerBinding
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.AudioData
import com.lanvetro.dhammapiya.ui.BaseFragment

import java.io.File

import util.FileUtil

class AudioPlayerFragment : BaseFragment() {

    var binding: TwoLinePlayerBinding? = null
    var player: ExoPlayer? = null
    /**
     * mediaItemIndex, contentPosition and playWhenReady outlive the view: they seed each new
     * player and are refreshed when it is released.
     */
    var mediaItemIndex = 0
    var contentPosition = 0L
    lateinit var audioInfo: AudioData
    var playWhenReady = true

    val navArgs: AudioPlayerFragmentArgs by navArgs()
    /**
     * One listener instance, created with the fragment, is attached to every player the fragment
     * builds.
     */
    val playerListener = PlaybackStateListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        audioInfo = navArgs.audioInfo
        // A talk with neither a downloaded file nor a url cannot be played and is left out, so the
        // playlist, the names shown and the index below all count the same talks.
        val playable = audioInfo.dhammaMedias.map {
            it.url != null || FileUtil.isFileExists(requireContext(), "Audios", "${audioInfo.dhammaSpeaker.id}_${it.id}.mp3")
        }
        audioInfo = audioInfo.copy(
            dhammaMedias = audioInfo.dhammaMedias.filterIndexed { i, _ -> playable[i] },
            position = playable.take(audioInfo.position).count { it }
        )
        mediaItemIndex = audioInfo.position
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_audio_player, container, false)
        // Bind the required child views; a missing one fails with its resource name.
        var missingId = R.id.speaker_name
        val speakerName = ViewBindings.findChildViewById<TextView>(view, R.id.speaker_name)
        if (speakerName != null) {
            missingId = R.id.media_name
            val mediaName = ViewBindings.findChildViewById<TextView>(view, R.id.media_name)
            if (mediaName != null) {
                missingId = R.id.exo_player_view
                val exoPlayerView = ViewBindings.findChildViewById<PlayerView>(view, R.id.exo_player_view)
                if (exoPlayerView != null) {
                    val root = view as FrameLayout
                    binding = TwoLinePlayerBinding(root, speakerName, mediaName, exoPlayerView)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.speakerName.text = audioInfo.dhammaSpeaker.name
        // After a view recreation, mediaItemIndex holds the item saved in onDestroyView, so the
        // name shown matches the item the playback resumes on.
        binding!!.mediaName.text = audioInfo.dhammaMedias[mediaItemIndex].name

        binding!!.speakerName.setOnClickListener(PlaybackClickListener(this, 0))
        binding!!.mediaName.setOnClickListener(PlaybackClickListener(this, 1))

        // The player is built only above API 23. Below that, player stays null, no playback is set
        // up, and onDestroyView has nothing to save.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            player = ExoPlayer.Builder(requireContext()).build().apply {
                binding!!.playerView.player = this
                val mediaItemList = mutableListOf<MediaItem>()
                audioInfo.dhammaMedias.forEach {
                    // A downloaded speakerId_mediaId.mp3 is preferred over streaming. Each media left
                    // after onCreate has a file or a url, so this list matches dhammaMedias.
                    if (FileUtil.isFileExists(requireContext(), "Audios", "${audioInfo.dhammaSpeaker.id}_${it.id}.mp3")) {
                        val mediaFolder = File(requireContext().getExternalFilesDir("Dhamma"), "Audios")
                        val uri = File(mediaFolder, "${audioInfo.dhammaSpeaker.id}_${it.id}.mp3").toUri()
                        mediaItemList.add(
                            MediaItem.fromUri(
                                uri
                            )
                        )
                    } else {
                        it.url?.let { it1 -> mediaItemList.add(
                            MediaItem.fromUri(
                                it1
                            )
                        ) }
                    }
                }
                // The fragment's fields are qualified here because, inside apply, contentPosition
                // and playWhenReady would refer to the player's own properties.
                setMediaItems(mediaItemList, mediaItemIndex, this@AudioPlayerFragment.contentPosition)
                playWhenReady = this@AudioPlayerFragment.playWhenReady
                addListener(playerListener)
                // Prepare the player.
                prepare()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The view is drawn edge to edge and the system bars are hidden on every resume. A swipe
        // shows the bars only for a short time.
        WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
        val windowInsetsController =
            WindowCompat.getInsetsController(requireActivity().window, binding!!.playerView)!!
        // Configure the behavior of the hidden system bars.
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Hide both the status bar and the navigation bar.
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
    }

    override fun onDestroyView() {
        super.onDestroyView()

        player?.let {
            // The state is read before release(), because a released player no longer holds it,
            // and the next onViewCreated passes these values to the new player.
            contentPosition = it.currentPosition
            mediaItemIndex = it.currentMediaItemIndex
            playWhenReady = it.playWhenReady
            it.release()
        }
        // Both references are cleared with the view. The binding!! uses elsewhere rely on being
        // called only while a view exists.
        player = null
        binding = null
    }
}
