/*
 * Lists e-books from the Firebase Realtime Database node dhamma_ebooks/mm_books and keeps
 * ebookList in step with child add, change and remove events, passing the list to the adapter
 * after each change. Tapping a book opens the local PDF viewer when FileUtil finds its file, and
 * the remote viewer otherwise. A download tap enqueues a DownloadManager request and shows a
 * progress dialog that cannot be cancelled. The broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, matches the completion by downloadId, stores an OfflineEBook through
 * EBookViewModel when the file exists, and closes the dialog. With no active network when the view
 * is created, the list is also fed from stored offline records. The fields ebook, file, dialog and
 * downloadId are shared between the download tap and the receiver, so only the most recent
 * download is tracked.
 */
package com.lanvetro.dhammapiya.ui.ebooks

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.EBooks
import com.lanvetro.dhammapiya.ui.pdfview.PDFLocalViewerActivity
import com.lanvetro.dhammapiya.ui.pdfview.PDFRemoteViewerActivity
import app.database.EBookViewModel
import app.offline.model.OfflineEBook
import app.ui.adapter.EBookAdapter
import app.ui.binding.ListContainerBinding
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import compat.ReceiverCompat
import util.FileUtil
import java.io.File
import java.util.Date

class EbookFragment : Fragment(), ChildEventListener {
    /**
     * Assigned in onCreate, then used to attach the listener in onViewCreated and detach it in
     * onDestroyView.
     */
    private lateinit var dbRef: DatabaseReference
    private val logTag = EbookFragment::class.java.simpleName
    private var binding: ListContainerBinding? = null

    /**
     * Book from the latest download tap; the receiver builds the file name and the offline record
     * from it when that download completes.
     */
    private lateinit var ebook: EBooks
    private lateinit var file: File
    private var downloading: Boolean = false
    /**
     * Request code passed to requestPermissions when the storage permission is missing.
     */
    private val permissionRequestCode = 300
    /**
     * Id returned by enqueue for the latest download; the receiver ignores broadcasts with any
     * other id, including the -1 default it uses when the extra is absent.
     */
    private var downloadId: Long = 0
    private lateinit var mAppViewModel: EBookViewModel

    /**
     * Created once per fragment instance and attached to each new RecyclerView, so it outlives any
     * single binding.
     */
    private val adapter: EBookAdapter = EBookAdapter()
    /**
     * Shared by the Firebase callbacks and the offline observer; the adapter receives this same
     * list object after every change.
     */
    private var ebookList = ArrayList<EBooks>()
    private lateinit var dialog: AlertDialog

    /**
     * Held as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private val downloadReceiver = object: BroadcastReceiver() {
        @SuppressLint("RestrictedApi")
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadId == id) {
                // A failed or cancelled download leaves no file: nothing is saved or shown as done.
                val downloaded = FileUtil.isFileExists(context, "Ebooks", "${ebook.id}_${ebook.name}.pdf")
                // The stored path is relative, e.g. Dhamma/Ebooks/7_Sutta.pdf, and mirrors the
                // Ebooks folder under getExternalFilesDir("Dhamma") where the download was
                // written.
                if (downloaded) mAppViewModel.insertOfflineEBook(
                    OfflineEBook(
                        0, ebook.id.toString(), ebook.name.toString(),
                        ebook.thumbnail.toString(), "Dhamma/Ebooks/${ebook.id}_${ebook.name}.pdf",
                        Date()
                    )
                )
                // Dismissed whether or not the file exists, so a failed download still closes the
                // progress dialog.
                dialog.dismiss()
                if (downloaded) Toast.makeText(context, "\u1012\u1031\u102b\u1004\u103a\u1038\u101c\u102f\u1012\u103a\u1006\u103d\u1032\u104d \u1015\u103c\u102e\u1038\u1015\u102b\u1015\u103c\u102e", Toast.LENGTH_LONG).show()

                downloading = false
                // Rebinds every row once the download has ended.
                adapter.notifyDataSetChanged()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All catalogue events come from the mm_books child of dhamma_ebooks.
        dbRef = FirebaseDatabase.getInstance().reference.child("dhamma_ebooks")
            .child("mm_books")

        mAppViewModel = ViewModelProvider(this).get(EBookViewModel::class.java)
        // Registered in onCreate rather than with the view, so completions are still received
        // while the fragment has no view.
        ReceiverCompat.registerReceiver(requireContext(), downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_ebooks, container, false)
        // Id reported when a required child view is missing
        var missingId = R.id.ebookProgress
        val progressBar = view.findViewById<ProgressBar>(R.id.ebookProgress)
        if (progressBar != null) {
            missingId = R.id.ebookRecycler
            val recyclerView = view.findViewById<RecyclerView>(R.id.ebookRecycler)
            if (recyclerView != null) {
                // Assumes the layout's root is a FrameLayout; any other root type fails this cast.
                binding = ListContainerBinding(view as FrameLayout, progressBar, recyclerView)
                val root = binding!!.frame
                binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
                // With a pool limit of 0 for view type 0, scrapped rows of that type are discarded
                // instead of reused from the pool.
                binding!!.recyclerView.recycledViewPool.setMaxRecycledViews(0, 0)
                binding!!.recyclerView.adapter = adapter
                return root
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stop catalogue updates that would touch the released views
        dbRef.removeEventListener(this)
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        requireContext().unregisterReceiver(downloadReceiver)
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onChildAdded(p0: DataSnapshot, p1: String?) {
        // getValue maps the snapshot onto EBooks; the !! throws if the node holds no value.
        val ebook = p0.getValue(EBooks::class.java)
        ebookList.add(ebook!!)

        // Each added child sends the whole list again, and the spinner is hidden once the first
        // child arrives.
        adapter.setEBooks(ebookList)
        binding!!.progressBar.visibility = View.GONE
    }

    override fun onChildChanged(p0: DataSnapshot, p1: String?) {
        val ebook = p0.getValue(EBooks::class.java)
        // Linear search by id, e.g. with stored ids [3, 5, 9] and a changed id 5 the loop stops at
        // i = 1 and that slot is replaced.
        var i = 0
        for (entry in ebookList) {
            if (ebook!!.id.equals(entry.id)) {
                break
            }
            i++
        }
        ebookList[i] = ebook!!

        adapter.setEBooks(ebookList)
        binding!!.progressBar.visibility = View.GONE
    }

    override fun onChildMoved(p0: DataSnapshot, p1: String?) {
        Log.i(logTag, "Firebase DB onChildMoved(p0: DataSnapshot, p1: String?) ")
    }

    override fun onChildRemoved(p0: DataSnapshot) {
        val ebook = p0.getValue(EBooks::class.java)
        // Matches by EBooks.equals, not by id as onChildChanged does, so the removed snapshot must
        // map to an entry equal to the stored one.
        val i =ebookList.indexOf(ebook)
        ebookList.removeAt(i)

        adapter.setEBooks(ebookList)
    }

    override fun onCancelled(p0: DatabaseError) {
        Log.i(logTag, "Firebase DB onCancelled(p0: DatabaseError)")
        // Uses safe calls, unlike the other callbacks, so nothing happens to the views when
        // binding is null.
        binding?.progressBar?.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached on each view creation and detached in onDestroyView; the list is cleared so the
        // children reported to the new listener are not appended to entries from an earlier view.
        dbRef.addChildEventListener(this)
        binding!!.progressBar.visibility = View.VISIBLE
        if (ebookList.size > 0)
            ebookList.clear()

        // Replaced on every view creation, so the handlers use the current fragment state.
        adapter.listener = object : EBookAdapter.EBookListener {
            override fun onItemClick(book: EBooks) {
                // When this check is false, the remote viewer gets the book under "eBook";
                // otherwise the local viewer gets it under "ebook".
                if (!FileUtil.isFileExists(requireContext(), "Ebooks", "${book.id}_${book.name}.pdf")) {
                    val intent = Intent(context!!, PDFRemoteViewerActivity::class.java)
                    intent.putExtra("eBook", book)
                    startActivity(intent)
                } else {
                    val intent = Intent(context!!, PDFLocalViewerActivity::class.java)
                    intent.putExtra("ebook", book)
                    startActivity(intent)
                }
            }

            override fun onDownloadClick(book: EBooks) {
                // Both ebook and file are kept in fields because the receiver reads ebook when the
                // download completes.
                ebook = book

                /* Create ebooks folder */
                val sdCardEbooksDir = File(
                    context!!.getExternalFilesDir("Dhamma"),
                    "Ebooks"
                )
                // mkdirs also creates the Dhamma parent if it is missing.
                if (!sdCardEbooksDir.exists())
                    sdCardEbooksDir.mkdirs()
                // Same name pattern that FileUtil is asked about in onItemClick and in the
                // receiver.
                file = File(sdCardEbooksDir, "${book.id}_${book.name}.pdf")

                // The app's own external folder needs the storage permission only before KitKat;
                // there, without it, only the request is made and a later tap downloads.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && ContextCompat.checkSelfPermission(requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(
                        requireActivity(),
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        permissionRequestCode
                    )
                else {
                    // downloading
                    val request = DownloadManager.Request(Uri.parse(ebook.url))
                    // Both network types are allowed, so the download is not held back for Wi-Fi.
                    val networkType = DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
                    request.setAllowedNetworkTypes(networkType)
                        .setTitle("\u1013\u1019\u1039\u1019\u1010\u101b\u102c\u1038\u1010\u1031\u102c\u103a\u1019\u103b\u102c\u1038")
                        .setDescription("\u1012\u1031\u102b\u1004\u103a\u1038\u101c\u102f\u1012\u103a\u1006\u103d\u1032\u1014\u1031\u1015\u102b\u101e\u100a\u103a\u104b \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u102b\u104b")
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationUri(Uri.fromFile(file))

                    val manager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    // Stored before the dialog is shown so the receiver can match this download's
                    // completion.
                    downloadId = manager.enqueue(request)

                    /* Progress Dialog */
                    val linearLayout = LinearLayout(requireContext())
                    linearLayout.orientation = LinearLayout.HORIZONTAL
                    // Padding values are raw pixels, not density-independent units.
                    linearLayout.setPadding(30, 30, 30, 30)
                    linearLayout.gravity = Gravity.CENTER
                    // This params object is shared by the layout and the progress bar; a fresh one
                    // is made below for the text.
                    var llParam = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                    llParam.gravity = Gravity.CENTER
                    linearLayout.layoutParams = llParam

                    val progressBar = ProgressBar(requireContext())
                    progressBar.isIndeterminate = true
                    progressBar.setPadding(0, 0, 30, 0)
                    progressBar.layoutParams = llParam

                    llParam = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                    llParam.gravity = Gravity.CENTER

                    val tvText = TextView(requireContext())
                    tvText.text = "\u1012\u1031\u102b\u1004\u103a\u1038\u101c\u102f\u1012\u103a\u1006\u103d\u1032\u1014\u1031\u1015\u102b\u101e\u100a\u103a... \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u1031\u1038\u1015\u102b..."
                    tvText.setTextColor(Color.parseColor("#000000"))
                    tvText.textSize = 20f;
                    tvText.layoutParams = llParam

                    linearLayout.addView(progressBar)
                    linearLayout.addView(tvText)

                    val builder = AlertDialog.Builder(requireContext())
                    // Cannot be cancelled, so it stays open until the receiver dismisses it.
                    builder.setCancelable(false)
                    builder.setView(linearLayout)

                    dialog = builder.create()
                    dialog.show()
                    // Attributes are changed after show so the dialog window wraps the spinner and
                    // text instead of using the default width.
                    if (dialog.window != null) {
                        val layoutParams = WindowManager.LayoutParams()
                        layoutParams.copyFrom(dialog.window!!.attributes)
                        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                        dialog.window!!.attributes = layoutParams
                    }
                }
            }
        }

        /* Offline Ebooks */
        val cm: ConnectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo

        // A null active network counts as offline.
        val isConnected: Boolean = activeNetwork?.isConnectedOrConnecting == true

        // The Firebase listener attached above stays in place whether or not the device is
        // offline.
        if (!isConnected) {
            // The offline list is built only from stored download records. Each emission rebuilds
            // ebookList, and the spinner is hidden even when there are no records.
            mAppViewModel.offlineEBooks.observe(viewLifecycleOwner) {
                ebookList.clear()
                if (it.isNotEmpty()) {
                    for (e in it) {
                        // Each stored record becomes an EBooks built from its saved id, name and
                        // thumbnail path.
                        ebookList.add(EBooks(e.bookId, e.bookName, null, e.bookName, e.thumbnailPath))
                    }
                }

                adapter.setEBooks(ebookList)
                binding!!.progressBar.visibility = View.GONE
            }
        }
    }
}
