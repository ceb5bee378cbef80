/*
 * Shows a list of speakers read from a Firebase Realtime Database node and keeps it in step with
 * that node. The fragment is its own ChildEventListener: add, change and remove events edit the
 * in-memory list `speakers`, and each edit hands the whole list to the adapter again. onCreate
 * sets up the database reference and view model, onCreateView builds the binding by hand, and
 * onViewCreated attaches the listener and shows the progress bar. When no network is active, it
 * also fills the list from the offline speakers. onDestroyView detaches the listener before
 * dropping the binding, so the callbacks that dereference `binding` stop with the view.
 */
package com.lanvetro.dhammapiya.ui.sayardaw

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.SpeakerAdapter
import app.ui.binding.ListLoadingBinding
import app.database.EBookViewModel
import app.offline.model.OfflineSpeaker
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.DhammaSpeaker
import com.lanvetro.dhammapiya.ui.audiolist.SpeakerListsActivity
import java.io.Serializable

class SayardawFragment : Fragment(), ChildEventListener {
    private val adapter = SpeakerAdapter()
    /**
     * Speakers in the order their events arrived; the adapter always receives this whole list,
     * never a single item.
     */
    private val speakers: ArrayList<DhammaSpeaker> = ArrayList<DhammaSpeaker>()

    /**
     * Non-null only from onCreateView until onDestroyView; callbacks use it with !! and rely on
     * the listener being attached only in that span.
     */
    private var binding: ListLoadingBinding? = null
    private val TAG = this::class.java.simpleName
    private lateinit var dbRef: DatabaseReference

    private lateinit var appViewModel: EBookViewModel

    override fun onCancelled(p0: DatabaseError) {
        Log.i(TAG,"Firebase DB onCancelled(p0: DatabaseError)")
        binding?.progressBar?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before any view exists so that onViewCreated and onDestroyView can use it; being
        // lateinit, any earlier access would throw.
        dbRef = FirebaseDatabase.getInstance().reference.child("dhamma_sayadaw_speaker")
        appViewModel = ViewModelProvider(this)[EBookViewModel::class.java]
    }

    override fun onChildChanged(p0: DataSnapshot, p1: String?) {
        // The !! throws if the child snapshot holds no value.
        val speaker = p0.getValue(DhammaSpeaker::class.java)!!
        // Position comes from a linear search by id; with ids [a, b, c] a change to b gives 1, so
        // b is replaced in place and the order is kept.
        var speakerPosition = 0
        for (existing in speakers) {
            if (speaker.id == existing.id) break
            speakerPosition++
        }
        speakers[speakerPosition] = speaker
        adapter.setSpeakers(speakers)
        binding!!.progressBar.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_sayardaw, container, false)
        // Tracks which lookup is under way, progress bar first and then recycler, so the exception
        // names the view that was not found.
        var missingId = R.id.sayardawsProgress
        val progressBar: ProgressBar? = rootView.findViewById(R.id.sayardawsProgress)
        if (progressBar != null) {
            missingId = R.id.sayardawsRecycler
            val recyclerView: RecyclerView? = rootView.findViewById(R.id.sayardawsRecycler)
            if (recyclerView != null) {
                // The cast requires the layout's root to be a FrameLayout.
                binding = ListLoadingBinding(rootView as FrameLayout, progressBar, recyclerView)
                binding!!.recyclerView.run {
                    layoutManager = LinearLayoutManager(this@SayardawFragment.context)
                    // Allowing zero pooled views of type 0 means rows of that type are never kept
                    // in the pool for reuse.
                    recycledViewPool.setMaxRecycledViews(0, 0)
                    adapter = this@SayardawFragment.adapter
                }
                return binding!!.rootFrame
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stop database updates that would touch the released views
        dbRef.removeEventListener(this)
        binding = null
    }

    override fun onChildMoved(p0: DataSnapshot, p1: String?) {
        Log.i(TAG,"Firebase DB onChildMoved(p0: DataSnapshot, p1: String?) ")
    }

    override fun onChildAdded(p0: DataSnapshot, p1: String?) {
        val speaker = p0.getValue(DhammaSpeaker::class.java)!!
        speakers.add(speaker)
        adapter.setSpeakers(speakers)
        binding!!.progressBar.visibility = View.GONE
    }

    override fun onChildRemoved(p0: DataSnapshot) {
        val speaker = p0.getValue(DhammaSpeaker::class.java)
        val index = speakers.indexOf(speaker)
        speakers.removeAt(index)
        adapter.setSpeakers(speakers)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Firebase reports each existing child through onChildAdded after registration, which is
        // how the list first fills.
        dbRef.addChildEventListener(this)
        binding!!.progressBar.visibility = View.VISIBLE
        // Empties a list left over from an earlier view of this same fragment instance.
        if (speakers.size > 0) speakers.clear()

        adapter.listener = object : SpeakerAdapter.SpeakerListener {
            override fun onItemClick(dhammaSpeaker: DhammaSpeaker) {
                startActivity(
                    Intent(
                        requireContext(),
                        SpeakerListsActivity::class.java
                    ).apply {
                        // Sent as Serializable, the way the receiving screens read it.
                        putExtra("dhammaSpeaker", dhammaSpeaker as Serializable)
                    }
                )
            }
        }

        // Without a connection, fall back to the speakers stored offline
        val conMgr = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = conMgr.activeNetworkInfo
        // A null activeNetworkInfo means there is no default network at all.
        if(activeNetwork == null || !activeNetwork.isConnectedOrConnecting) {
            // Observing with the view's lifecycle owner stops updates when the view is destroyed.
            appViewModel.offlineSpeakers.observe(viewLifecycleOwner) { savedSpeakers ->
                onSpeakersLoaded(savedSpeakers)
            }
        }
    }

    /**
     * Hides the progress bar on every emission, but an empty emission leaves the current list and
     * adapter as they were.
     */
    fun onSpeakersLoaded(savedSpeakers: List<OfflineSpeaker>) {
        binding!!.progressBar.visibility = View.GONE

        if (savedSpeakers.isNotEmpty()) {
            // Each emission is the whole saved table, so the list is rebuilt from it.
            speakers.clear()
            for (savedSpeaker in savedSpeakers) {
                // Saved ids starting with "p" are left out; "p12" is skipped, while "12" becomes a
                // DhammaSpeaker.
                if (!savedSpeaker.speaker_id.startsWith("p")) {
                    speakers.add(
                        DhammaSpeaker(
                            savedSpeaker.speaker_id,
                            savedSpeaker.name,
                            savedSpeaker.thumbnail,
                            savedSpeaker.description
                        )
                    )
                }
            }
            adapter.setSpeakers(speakers)
        }
    }
}
