package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lanvetro.dhammapiya.R
import com.lanvetro.dhammapiya.data.model.DhammaSpeaker
import com.squareup.picasso.Picasso

/**
 * Row clicks are forwarded to listener, and nothing happens while it is null.
 */
class SpeakerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var speakers = listOf<DhammaSpeaker>()
    var listener: SpeakerListener? = null

    interface SpeakerListener {
        fun onItemClick(speaker: DhammaSpeaker)
    }

    /**
     * The list reference is kept as given, and every row is redrawn.
     */
    fun setSpeakers(value: List<DhammaSpeaker>) {
        this.speakers = value
        notifyDataSetChanged() // refresh UI list
    }

    override fun getItemCount(): Int {
        return speakers.size
    }

    /**
     * A ViewHolder for each item in the RecyclerView.
     * It sets the click listener for the item's card.
     */
    inner class SpeakerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<CardView>(R.id.cdVideo).setOnClickListener{
                // The position is read at click time so recycled holders map to their current row.
                // NO_POSITION is ignored to avoid indexing with -1.
                val position = adapterPosition
                if(listener != null && position != RecyclerView.NO_POSITION){
                    listener!!.onItemClick(speakers[position])
                }
            }
        }
    }

    /**
     * A method called by the RecyclerView to bind the data to a ViewHolder at the specified position.
     * The method retrieves the appropriate item from the list of items and sets the corresponding views with the item's data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as SpeakerViewHolder
        // A recycled row's pending load is cancelled and its icon cleared first, so a null or
        // empty thumbnail, which skips loading, shows no other row's picture.
        val icon = itemHolder.itemView.findViewById<ImageView>(R.id.ivIcon)
        Picasso.get().cancelRequest(icon)
        icon.setImageDrawable(null)
        speakers[position].thumbnail?.let {
            if (it.isNotEmpty()) {
                // fit() scales to the ImageView's measured size, so Picasso waits until the view
                // has been laid out.
                Picasso.get().load(it).fit().into(itemHolder.itemView.findViewById<ImageView>(R.id.ivIcon))
            }
        }

        itemHolder.itemView.findViewById<TextView>(R.id.tvDescription).text = speakers[position].name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val listItem = inflater.inflate(R.layout.list_item_dhamma_speaker, parent, false)
        return SpeakerViewHolder(listItem)
    }
}
