package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.EBooks
import com.squareup.picasso.Picasso
import util.FileUtil

/**
 * Row and download-icon clicks go to listener and are dropped while it is null.
 */
class EBookAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var ebooks = listOf<EBooks>()
    var listener: EBookListener? = null

    interface EBookListener {
        fun onItemClick(book: EBooks)
        fun onDownloadClick(book: EBooks)
    }

    fun setEBooks(value: List<EBooks>) {
        this.ebooks = value
        notifyDataSetChanged() // refresh UI list
    }

    override fun getItemCount(): Int {
        return ebooks.size
    }

    /**
     * A ViewHolder for each item in the RecyclerView.
     * It sets the click listeners for the item's card and download icon.
     */
    inner class EBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {

            itemView.findViewById<CardView>(R.id.cdVideo).setOnClickListener{
                // The position is read at click time so recycled holders map to their current row.
                // NO_POSITION is skipped so ebooks is never indexed with -1.
                val position = adapterPosition
                if(listener != null && position != RecyclerView.NO_POSITION){
                    listener!!.onItemClick(ebooks[position])
                }
            }

            itemView.findViewById<ImageView>(R.id.ivDownload).setOnClickListener{
                val position = adapterPosition
                if(listener != null && position != RecyclerView.NO_POSITION){
                    listener!!.onDownloadClick(ebooks[position])
                }
            }

        }
    }

    /**
     * A method called by the RecyclerView to bind the data to a ViewHolder at the specified position.
     * The method retrieves the appropriate item from the list of items and sets the corresponding views with the item's data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as EBookViewHolder

        // A recycled row's pending load is cancelled and its icon cleared first, so a null or
        // empty thumbnail, which skips loading, shows no other row's picture.
        val icon = itemHolder.itemView.findViewById<ImageView>(R.id.ivIcon)
        Picasso.get().cancelRequest(icon)
        icon.setImageDrawable(null)
        ebooks[position].thumbnail?.let {
            if (it.isNotEmpty()) {
                Picasso.get().load(it).fit().into(itemHolder.itemView.findViewById<ImageView>(R.id.ivIcon))
            }
        }

        itemHolder.itemView.findViewById<TextView>(R.id.tvDescription).text = ebooks[position].name

        // Check if pdf is saved
        val isSaved = FileUtil.isFileExists(
            itemHolder.itemView.context,
            "Ebooks",
            ebooks[position].id + "_" + ebooks[position].name + ".pdf"
        )

        // A true result hides the download icon. For id "3" and name "Metta" the name is
        // "3_Metta.pdf", so changing a book's name changes the file checked. Both branches set
        // visibility so recycled rows don't keep stale state.
        if(isSaved) {
            itemHolder.itemView.findViewById<ImageView>(R.id.ivDownload).visibility = View.GONE
        } else {
            itemHolder.itemView.findViewById<ImageView>(R.id.ivDownload).visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val listItem = inflater.inflate(R.layout.list_item_dhamma_book, parent, false)
        return EBookViewHolder(listItem)
    }
}
