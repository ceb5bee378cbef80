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
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.ui.binding.ReaderHeaderBinding
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.AppUpdate

class AppUpdateDialog : DialogFragment() {

    /**
     * Set only in onCreate when the argument bundle exists; without it, the first read in onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appUpdate: AppUpdate
    /**
     * Non-null only from onCreateView until onDestroyView clears it, so binding!! is valid only in between.
     */
    var binding: ReaderHeaderBinding? = null
    var updateListener: UpdateListener? = null

    fun onCloseClicked(view: View) {
        dismiss()
    }

    fun onUpdateClicked(view: View) {
        // With no listener attached, the click does nothing and dismiss is skipped as well.
        updateListener?.let {
            it.onUpdate()
            dismiss()
        }
    }

    fun onLaterClicked(view: View) {
        updateListener?.let {
            it.onLater()
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // An IllegalStateException from the transaction is swallowed, so the caller gets no sign
        // of failure.
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: java.lang.IllegalStateException) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            // The cast throws if the entry is missing or is not an AppUpdate.
            appUpdate = bundle.getSerializable(ARGUMENT_APP_UPDATE_DATA) as AppUpdate
            // A dialog recreated after a rotation or a restored process gets its buttons' handler
            // back from its arguments.
            if (updateListener == null) updateListener = UpdateActionHandler(appUpdate)

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_app_update, container, false)

        // look up every view of the layout; on the first missing one, fall through to the error below
        var id = R.id.btnDirectLink
        do {
            val btnDirectLink = view.findViewById<TextView>(id) ?: break
            id = R.id.btnPlayStore
            val btnPlayStore = view.findViewById<TextView>(id) ?: break
            id = R.id.col_5
            val guideline = view.findViewById<Guideline>(id) ?: break
            id = R.id.ivClose
            val ivClose = view.findViewById<ImageView>(id) ?: break
            id = R.id.rlTitle
            val rlTitle = view.findViewById<RelativeLayout>(id) ?: break
            id = R.id.tvDescription
            val tvDescription = view.findViewById<TextView>(id) ?: break
            id = R.id.tvTitle
            val tvTitle = view.findViewById<TextView>(id) ?: break

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            binding = ReaderHeaderBinding(
                view as ConstraintLayout, btnDirectLink, btnPlayStore, guideline, ivClose, rlTitle, tvDescription, tvTitle
            )
            val root = binding!!.root

            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

            // appUpdate must already be set by onCreate, or this line throws.
            binding!!.tvTitle.text = appUpdate.title
            binding!!.tvDescription.text = appUpdate.instruction
            // A forced update hides the close icon and sets isCancelable and setCancelable to false, so only
            // the buttons remain.
            if(appUpdate.isForcedUpdate){
                isCancelable = false
                dialog?.setCancelable(false)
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

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any binding!! access throws, so no view work may follow onDestroyView.
        binding = null
    }
}
