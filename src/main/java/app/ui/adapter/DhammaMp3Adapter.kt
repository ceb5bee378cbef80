package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.DhammaMP3
import util.FileUtil

/**
 * Every row's file name starts with sayardawId, so one adapter instance only lists the audios of a
 * single sayardawId.
 */
class DhammaMp3Adapter(private val sayardawId: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = listOf<DhammaMP3>()
    var listener: DhammaMp3Listener? = null

    interface DhammaMp3Listener {
        fun onItemClick(mp3: DhammaMP3)
        fun onDownloadClick(mp3: DhammaMP3)
    }

    /**
     * The list reference is kept as given, and every row is redrawn because no finer change
     * notification is sent.
     */
    fun setItems(value: List<DhammaMP3>) {
        this.items = value
        notifyDataSetChanged() // refresh UI list
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A ViewHolder for each item in the RecyclerView.
     * It sets the click listeners for the item's card and download icon.
     */
    inner class DhammaMp3ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {

            itemView.findViewById<CardView>(R.id.cdVideo).setOnClickListener{
                // The position is read when the click happens, not captured at bind time, so a
                // recycled holder reports its current row. NO_POSITION during layout changes is
                // skipped so items is never indexed with -1.
                val position = adapterPosition
                if(listener != null && position != RecyclerView.NO_POSITION){
                    listener!!.onItemClick(items[position])
                }
            }

            itemView.findViewById<ImageView>(R.id.ivDownload).setOnClickListener{
                val position = adapterPosition
                if(listener != null && position != RecyclerView.NO_POSITION){
                    listener!!.onDownloadClick(items[position])
                }
            }

        }
    }

    /**
     * A method called by the RecyclerView to bind the data to a ViewHolder at the specified position.
     * The method retrieves the appropriate item from the list of items and sets the corresponding views with the item's data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates DhammaMp3ViewHolder.
        val itemHolder = holder as DhammaMp3ViewHolder
        itemHolder.itemView.findViewById<TextView>(R.id.tvDhammaTitle).text = items[position].name

        // Check if Mp3 is saved
        val fileExists = FileUtil.isFileExists(
            itemHolder.itemView.context,
            "Audios",
            sayardawId + "_" + items[position].id + ".mp3"
        )

        // A true result hides the download icon. For sayardawId "7" and id "42" the name is
        // "7_42.mp3". Both branches set visibility because a recycled row keeps the previous row's
        // state.
        if(fileExists) {
            itemHolder.itemView.findViewById<ImageView>(R.id.ivDownload).visibility = View.GONE
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.ivDownload).visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val listItem = inflater.inflate(R.layout.list_item_dhamma_mp3, parent, false)
        return DhammaMp3ViewHolder(listItem)
    }
}
