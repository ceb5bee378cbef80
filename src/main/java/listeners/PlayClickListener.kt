package listeners

import android.app.DownloadManager
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanvetro.dhammapiya.DhammaApp
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.ui.BaseFragment
import com.lanvetro.dhammapiya.ui.reader.ReadPaHtanFragment
import com.lanvetro.dhammapiya.ui.reader.ReadPaYateGyiFragment
import network.NetworkUtils
import java.io.File

/**
 * The play button of the recitation readers: 14 ReadPaHtanFragment, 15 ReadPaYateGyiFragment.
 * Downloads the recitation while its file is absent; afterwards plays and pauses it, keeping the
 * position in the fragment.
 */
class PlayClickListener(private val fragment: BaseFragment, private val reader: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val fab = view as FloatingActionButton
        if (reader == 14) {
            val pahtan = fragment as ReadPaHtanFragment
            // isAudioFileReady also sets the fragment's file, where the download goes.
            if (pahtan.isAudioFileReady()) {
                pahtan.position = togglePlayback(pahtan.mediaPlayer, pahtan.position, fab)
            } else {
                startDownload(pahtan.file, R.string.pahtan_url)
            }
        } else {
            val payategyi = fragment as ReadPaYateGyiFragment
            if (payategyi.isAudioFileReady()) {
                payategyi.position = togglePlayback(payategyi.mediaPlayer, payategyi.position, fab)
            } else {
                startDownload(payategyi.file, R.string.payategyi_url)
            }
        }
    }

    /**
     * Pauses a playing player and returns where it stopped; otherwise resumes from position.
     */
    private fun togglePlayback(mediaPlayer: MediaPlayer, position: Long, fab: FloatingActionButton): Long {
        val context = fab.context
        return if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            fab.setImageDrawable(context.getDrawable(android.R.drawable.ic_media_play))
            mediaPlayer.currentPosition.toLong()
        } else {
            mediaPlayer.seekTo(position.toInt())
            mediaPlayer.start()
            fab.setImageDrawable(context.getDrawable(android.R.drawable.ic_media_pause))
            position
        }
    }

    /**
     * Enqueues the recitation into file; the fragment's receiver matches the completion by
     * DhammaApp.downloadId.
     */
    private fun startDownload(file: File, urlRes: Int) {
        val context = fragment.requireContext()
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "အင်တာနက်လိုင်းမရသောကြောင့် ဒေါင်းလုဒ်ဆွဲ၍ မရနိုင်သေးပါ။", Toast.LENGTH_SHORT).show()
            return
        }
        val request = DownloadManager.Request(Uri.parse(context.getString(urlRes)))
            .setTitle("Download")
            .setDescription("The file is downloading ...")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(file))
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        DhammaApp.downloadId = downloadManager.enqueue(request)
        Toast.makeText(context, "ဒေါင်းလုဒ်ဆွဲနေပါပြီ... ခဏစောင့်ပေးပါ ...", Toast.LENGTH_SHORT).show()
    }
}
