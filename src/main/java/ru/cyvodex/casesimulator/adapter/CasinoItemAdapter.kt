/*
 * Shows casino menu entries in a RecyclerView, using the same inflate, cache and bind cycle as the
 * other adapters. Each row shows a name, a reward text and an image. A row click hands the bound
 * CasinoMenuItem to the caller.
 */
package ru.cyvodex.casesimulator.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.CasinoMenuItem

class CasinoItemAdapter(
        var itemList: List<CasinoMenuItem>,
        private val preview: Boolean,
        private val clickListener: (CasinoMenuItem) -> Unit
) : RecyclerView.Adapter<CasinoItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.casino_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        holder.title.text = item.name
        holder.reward.text = item.reward
        // The image field comes first when it is set. Otherwise Glide loads imageId into the same
        // ImageView.
        if (item.image != null) {
            Config.getImage(item.image, holder.image)
        } else {
            Glide.with(holder.image.context)
                    .load(item.imageId)
                    .into(holder.image)

        }
        // The click listener is reassigned on each bind, so a recycled row always reports its
        // current entry.
        holder.itemView.setOnClickListener { clickListener(item) }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<ImageView>(R.id.image)
        val title = view.findViewById<TextView>(R.id.title)
        val reward = view.findViewById<TextView>(R.id.reward)
    }
}
