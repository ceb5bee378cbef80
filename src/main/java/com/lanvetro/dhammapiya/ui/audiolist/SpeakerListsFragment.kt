/*
 * Shows one speaker's talks and lets the user play, email or download them. The speaker comes from
 * the navigation arguments. Its id picks the Firebase path `dhamma_mp3/<id>`, the offline query
 * and the download file names. The fragment is the child listener for that path, so the Firebase
 * callbacks and the offline observer both write `mp3List`, and the adapter and the player read it.
 * `saveDownload` stores the pending download in three fields, and `downloadReceiver` reads them
 * when DownloadManager reports completion, then writes an offline talk row and a speaker row.
 */
package com.lanvetro.dhammapiya.ui.audiolist

import app.offline.model.OfflineMp3
import app.offline.model.OfflineSpeaker
import app.ui.adapter.DhammaMp3Adapter
import app.ui.speakers.AppRepositoryViewModel
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.AudioData
import com.lanvetro.dhammapiya.data.model.DhammaMP3
import com.lanvetro.dhammapiya.data.model.DhammaSpeaker
import com.squareup.picasso.Picasso
import compat.ReceiverCompat
import databinding.FragmentSpeakerListsBinding
import network.NetworkUtils
import java.io.File
import java.util.Date

class SpeakerListsFragment : BaseAudioListFragment(),
    ChildEventListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every `binding!!` below assumes a live
     * view; onCancelled uses a safe call instead.
     */
    private var binding: FragmentSpeakerListsBinding? = null

    private lateinit var dhammaMp3Adapter: DhammaMp3Adapter

    private lateinit var mAppViewModel: AppRepositoryViewModel

    private lateinit var firebaseDatabase: FirebaseDatabase

    /**
     * Firebase replays every existing child when the listener is attached, so this list is cleared
     * on each new view to avoid holding the same talks twice.
     */
    private val mp3List: MutableList<DhammaMP3> = mutableListOf()

    private val args: SpeakerListsFragmentArgs by navArgs()

    private lateinit var dhammaSpeaker: DhammaSpeaker

    /**
     * dhammaMp3, downloadId and downloadedFile describe the single pending download: saveDownload
     * sets all three and the receiver reads them, so starting a second download before the first
     * finishes replaces them and only the later one is recorded.
     */
    private var dhammaMp3: DhammaMP3? = null

    private var downloadId: Long = 0
    private var downloadedFile: File? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val binding = FragmentSpeakerListsBinding.inflate(inflater, container, false)

        this.binding = binding
        return binding.root
    }

    /**
     * The listener is removed from a path built the same way as in onViewCreated, from the same
     * speaker id.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The callbacks touch the binding, so they stop before it is dropped.
        firebaseDatabase.reference.child("dhamma_mp3").child(dhammaSpeaker.id.toString())
            .removeEventListener(this)
        // onViewCreated registers the receiver again for the next view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) requireContext().unregisterReceiver(downloadReceiver)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The speaker id keys the Firebase path, the adapter, the offline query and the downloaded
        // file names.
        dhammaSpeaker = args.dhammaSpeaker
        dhammaMp3Adapter = DhammaMp3Adapter(dhammaSpeaker.id.toString())
        // Scoped to this fragment, so the view model lives as long as the fragment rather than the
        // activity.
        mAppViewModel = ViewModelProvider(this)[AppRepositoryViewModel::class.java]
        firebaseDatabase = FirebaseDatabase.getInstance()

        val title = getString(R.string.speaker_title)
        setToolbarTitle(title)

        Picasso.get().load(dhammaSpeaker.thumbnail).into(binding!!.speakerImage)
        val selectedLanguage = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString(
            "Locale.MMCalendar.Selected.Language", "my"
        )
        // Names are passed through myanmarName only when the stored language is "my", which is also
        // the default when unset.
        if (selectedLanguage?.lowercase() == "my") binding!!.speakerName.text = myanmarName(dhammaSpeaker.name)
        else binding!!.speakerName.text = dhammaSpeaker.name

        // onChildAdded runs once per existing talk and then once for each new one; if the path has
        // no children it never runs and the progress bar stays shown unless onCancelled fires.
        firebaseDatabase
            .reference
            .child("dhamma_mp3")
            .child(dhammaSpeaker.id.toString())
            .addChildEventListener(this)

        // Registration and the matching unregistration in onDestroyView both run only on API 26
        // and later; on older versions no completion reaches this fragment, so no offline rows are
        // written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverCompat.registerReceiver(
                requireContext(),
                downloadReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }

        val linearLayoutManager = LinearLayoutManager(requireContext())

        with(binding!!.recyclerView) {
            layoutManager = linearLayoutManager
            recycledViewPool.clear()
            adapter = dhammaMp3Adapter
        }

        // Hidden again by the first onChildAdded or onChildChanged, or by onCancelled.
        binding!!.progressBar.visibility = View.VISIBLE

        if (mp3List.size > 0) mp3List.clear()

        dhammaMp3Adapter.listener =
            object : DhammaMp3Adapter.DhammaMp3Listener {
                override fun onItemClick(mp3: DhammaMP3) {
                    // A talk with no link has nothing to play or mail.
                    if (mp3.url == null) return

                    if (mp3.url!!.contains("mp3")) {
                        // The player gets the whole list as its playlist, starting at the tapped
                        // talk.
                        findNavController().navigate(
                            SpeakerListsFragmentDirections.actionSpeakerListsFragmentToPlayerFragment(
                                AudioData(dhammaSpeaker, mp3List.toList(), mp3List.indexOf(mp3))
                            )
                        )
                    } else {
                        email(mp3)
                    }
                }

                override fun onDownloadClick(mp3: DhammaMP3) {
                    // A null or blank url starts no download.
                    if (mp3.url.isNullOrBlank().not()) saveDownload(mp3)
                }
            }

        // Without a connection, show the MP3s already saved offline
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            // Online or offline is decided once, when the view is created; the Firebase listener
            // is attached in both cases, and observing with viewLifecycleOwner stops this observer
            // when the view goes.
            mAppViewModel.offlineDhammaMp3SpeakerId(
                dhammaSpeaker.id.toString()
            ).observe(viewLifecycleOwner) {

                if (it.isNullOrEmpty().not()) {

                    val savedMp3s: MutableList<DhammaMP3> = mutableListOf()

                    it.forEach {
                        // The local file path becomes the url, so offline talks pass the "mp3"
                        // check and play from the file.
                        savedMp3s.add(
                            DhammaMP3(
                                id = it.mp3Id,
                                name = it.mp3NameDesc,
                                fileName = File(it.filePath).name,
                                url = it.filePath,
                                speakerId = it.speakerId
                            )
                        )
                    }

                    // mp3List is the playlist a tap hands to the player.
                    mp3List.clear()
                    mp3List.addAll(savedMp3s)
                    dhammaMp3Adapter.setItems(mp3List)
                    savedMp3s.clear()
                }
            }
        }

        binding!!.speakerImage.setOnClickListener {
            findNavController().navigateUp()
        }
    }

    /**
     * Appends each deserialized child and hands the same list back to the adapter, so the display
     * follows Firebase's order of arrival.
     */
    override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {

        val mp = snapshot.getValue(DhammaMP3::class.java)
        mp3List.add(mp!!)
        dhammaMp3Adapter.setItems(mp3List)
        dhammaMp3Adapter.notifyDataSetChanged()
        binding!!.progressBar.visibility = View.GONE
    }

    /**
     * Scans the list for the first talk with the changed child's id and replaces it at that
     * position.
     */
    override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
        val mp: DhammaMP3? = snapshot.getValue(DhammaMP3::class.java)
        var index = 0
        for (mp3 in mp3List) {
            if (mp!!.id.equals(mp3.id)) {
                break
            }
            index++
        }
        mp3List[index] = mp!!
        dhammaMp3Adapter.setItems(mp3List)
        dhammaMp3Adapter.notifyDataSetChanged()
        binding!!.progressBar.visibility = View.GONE
    }

    override fun onChildRemoved(snapshot: DataSnapshot) {
        val mp: DhammaMP3? = snapshot.getValue(DhammaMP3::class.java)
        // Finds the talk by equality between the deserialized snapshot and the stored object, not
        // by id as onChildChanged does.
        mp3List.removeAt(mp3List.indexOf(mp))
        dhammaMp3Adapter.setItems(mp3List)
        dhammaMp3Adapter.notifyDataSetChanged()
    }

    /**
     * Moves are ignored, so the list keeps its order of arrival.
     */
    override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {
    }

    override fun onCancelled(error: DatabaseError) {
        binding?.progressBar?.visibility = View.GONE
    }

    private val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra gives -1.
            val id = intent!!.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // DOWNLOAD_COMPLETE is sent for every download, so only the id enqueued here is
            // handled.
            // A failed or cancelled download is broadcast too, and is not recorded.
            val status = (context!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
                .query(DownloadManager.Query().setFilterById(id))
                .use { if (it.moveToFirst()) it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) else 0 }
            // For example, if enqueue returned 42, only a broadcast for id 42 whose row shows
            // STATUS_SUCCESSFUL is recorded. A status of 0 from a missing row fails this check.
            if (id == downloadId && status == DownloadManager.STATUS_SUCCESSFUL) {

                //saved to Room
                mAppViewModel.insertDhammaMp3(
                    OfflineMp3(
                        id = 0,
                        speakerId = dhammaSpeaker.id.toString(),
                        mp3Id = dhammaMp3!!.id.toString(),
                        speakerName = dhammaSpeaker.name.toString(),
                        mp3NameDesc = dhammaMp3!!.name.toString(),
                        thumbnailPath = dhammaSpeaker.thumbnail.toString(),
                        filePath = downloadedFile!!.absolutePath,
                        saveDate = Date()
                    )
                )

                // The speaker row is written with every successful download, including downloads
                // of the same speaker's other talks.
                mAppViewModel.insertDhammaSpeaker(
                    OfflineSpeaker(
                        speaker_id = dhammaSpeaker.id.toString(),
                        name = dhammaSpeaker.name.toString(),
                        thumbnail = dhammaSpeaker.thumbnail.toString(),
                        description = dhammaSpeaker.description.toString()
                    )
                )

                // The rows check their files again, so the downloaded one is marked.
                dhammaMp3Adapter.notifyDataSetChanged()
                // Clears the pending talk once it has been recorded.
                dhammaMp3 = null
            }
        }
    }

    private fun saveDownload(mp3: DhammaMP3) {
        // Files go to <external files>/Dhamma/Audios/<speaker id>_<mp3 id>.mp3, the name the
        // adapter and the player check. An existing file counts as already downloaded.
        val appDir = File(requireContext().getExternalFilesDir("Dhamma"), "Audios")
        // For example, speaker id 7 and talk id 12 give `.../Dhamma/Audios/7_12.mp3`.
        val destinationPath = File("${appDir.absolutePath}/${dhammaSpeaker.id}_${mp3.id}.mp3")

        if (!appDir.exists()) appDir.mkdirs()
        if (!destinationPath.exists()) {

            val request: DownloadManager.Request =
                DownloadManager.Request(Uri.parse(mp3.url))
                    .setTitle(mp3.name)
                    .setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE
                    )
                    .setDestinationUri(
                        Uri.fromFile(
                            File(destinationPath.absolutePath)
                        )
                    )
            // downloadedFile and dhammaMp3 are set even when no DownloadManager is found, but
            // downloadId then keeps its earlier value.
            if (requireContext().getSystemService(Context.DOWNLOAD_SERVICE) is DownloadManager) {
                val downloadManager: DownloadManager =
                    requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                downloadId = downloadManager.enqueue(request)
            }
            downloadedFile = destinationPath
            dhammaMp3 = mp3

        } else {

            Snackbar.make(
                requireView(),
                getString(R.string.file_already_exists),
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    private fun email(mp3: DhammaMP3) {

        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mp3.url!!.removePrefix("mailto:")))
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            "${getText(R.string.email_subject)} ${mp3.url.removePrefix("mailto:")}"
        )
        emailIntent.putExtra(Intent.EXTRA_TEXT, getText(R.string.email_body))
        try {
            startActivity(Intent.createChooser(emailIntent, getText(R.string.email_send)))
        } catch (ex: ActivityNotFoundException) {
            Snackbar.make(
                requireView(),
                getString(R.string.install_email),
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The name as shown for the "my" language setting. The names are stored in Myanmar script,
     * which is what "my" shows, so the name is returned as it is.
     */
    private fun myanmarName(name: String?): String? {
        return name
    }
}
