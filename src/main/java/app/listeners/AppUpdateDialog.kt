package app.listeners

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.databinding.DialogFragmentAppUpdateBinding
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.AppUpdate
import d.n.d.b0
import d.n.d.k0

class AppUpdateDialog : d.n.d.l() {

    /**
     * Set only in b0 when the argument bundle exists; without it, the first read in f0 throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appUpdate: AppUpdate
    /**
     * Non-null only from f0 until h0 clears it, so binding!! is valid only in between.
     */
    var binding: DialogFragmentAppUpdateBinding? = null
    var updateListener: UpdateListener? = null

    fun onCloseClicked(view: View) {
        W0(false, false)
    }

    fun onUpdateClicked(view: View) {
        // With no listener attached, the click does nothing and W0 is skipped as well.
        updateListener?.let {
            it.onUpdate()
            W0(false, false)
        }
    }

    fun onLaterClicked(view: View) {
        updateListener?.let {
            it.onLater()
            W0(false, false)
        }
    }

    override fun Z0(manager: b0, tag: String?) {
        // An IllegalStateException from the transaction is swallowed, so the caller gets no sign
        // of failure.
        try {
            val open: b0 = manager
            val ft: k0 = d.n.d.a(open)
            ft.f(0, this, tag, 1)
            ft.d()
        } catch (e: java.lang.IllegalStateException) {
        }
    }

    override fun b0(savedInstanceState: Bundle?) {
        super.b0(savedInstanceState)

        val bundle = g
        if (bundle != null) {
            // The cast throws if the entry is missing or is not an AppUpdate.
            appUpdate = bundle.getSerializable(ARGUMENT_APP_UPDATE_DATA) as AppUpdate

        }

    }

    override fun f0(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_app_update, container, false)

        // look up every view of the layout; on the first missing one, fall through to the error below
        var id = R.id.btnDirectLink
        do {
            val btnDirectLink = view.findViewById<TextView>(id) ?: break
            id = R.id.btnPlayStore
            val btnPlayStore = view.findViewById<TextView>(id) ?: break
            id = R.id.col_5
            val col5 = view.findViewById<Guideline>(id) ?: break
            id = R.id.ivClose
            val ivClose = view.findViewById<ImageView>(id) ?: break
            id = R.id.rlTitle
            val rlTitle = view.findViewById<RelativeLayout>(id) ?: break
            id = R.id.tvDescription
            val tvDescription = view.findViewById<TextView>(id) ?: break
            id = R.id.tvTitle
            val tvTitle = view.findViewById<TextView>(id) ?: break

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            binding = DialogFragmentAppUpdateBinding(
                view as ConstraintLayout, btnDirectLink, btnPlayStore, col5, ivClose, rlTitle, tvDescription, tvTitle
            )
            val root = binding!!.root

            s0?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            s0?.window?.requestFeature(Window.FEATURE_NO_TITLE)

            // appUpdate must already be set by b0, or this line throws.
            binding!!.tvTitle.text = appUpdate.title
            binding!!.tvDescription.text = appUpdate.instruction
            // A forced update hides the close icon and sets n0 and setCancelable to false, so only
            // the buttons remain.
            if(appUpdate.isForcedUpdate){
                n0 = false
                s0?.setCancelable(false)
                binding!!.ivClose.visibility = View.GONE
            }
            if(appUpdate.isPlaystoreAvailable){
                binding!!.btnPlayStore.visibility = View.VISIBLE
                binding!!.btnDirectLink.visibility = View.GONE
            }else{
                binding!!.btnPlayStore.visibility = View.GONE
                binding!!.btnDirectLink.visibility = View.VISIBLE
            }
            binding!!.ivClose.setOnClickListener { view: View -> onCloseClicked(view) }
            binding!!.btnPlayStore.setOnClickListener { view: View -> onUpdateClicked(view) }
            binding!!.btnDirectLink.setOnClickListener { view: View -> onLaterClicked(view) }
            return root
        } while (false)

        // id still holds the lookup that failed, so the message names that view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    companion object {
        const val ARGUMENT_APP_UPDATE_DATA = "argument_app_update_data"
    }

    interface UpdateListener {
        fun onUpdate()
        fun onLater()
    }

    override fun h0() {
        super.h0()
        // After this, any binding!! access throws, so no view work may follow h0.
        binding = null
    }
}
