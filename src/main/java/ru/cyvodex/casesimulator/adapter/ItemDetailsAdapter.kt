/*
 * Shows items with their rarity in a RecyclerView. onBindViewHolder builds the title from an
 * optional StatTrak prefix and the name, and colours the bottom strip by drop rate. It then picks
 * either the preview image or the full image. The preview constructor flag decides which image is
 * used, and a row click hands the Item to the caller.
 */
package ru.cyvodex.casesimulator.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class ItemDetailsAdapter(
        var itemList: List<Item>,
        private val preview: Boolean,
        private val clickListener: (Item) -> Unit
) : RecyclerView.Adapter<ItemDetailsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemDetail = itemList[position]
        // The text is parsed as HTML. For a StatTrak item the stattrack string and a space come
        // before the name, so a name N is shown as "<stattrack> N". Otherwise N is shown alone.
        holder.weaponName.text = Html.fromHtml((if (itemDetail.isStattrack) holder.weaponName.context.getString(R.string.stattrack) + " " else "") + itemDetail.name)
        holder.skinName.text = itemDetail.skinName
        // skinDropRate must name a DropRate entry, and Config.itemColors must hold a colour for
        // it. Otherwise valueOf or the !! throws while binding.
        holder.bottomLine.setBackgroundColor(Config.itemColors[DropRate.valueOf(itemDetail.skinDropRate)]!!)
        // The preview image is used only when preview mode is on and itemPreview is non-empty.
        // Otherwise, or when itemPreview is an empty string, the full image is shown.
        if (preview && itemDetail.itemPreview.isNotEmpty()) {
            Config.getImage(itemDetail.itemPreview, holder.image)
        } else {
            Config.getImage(itemDetail.image, holder.image)
        }
        holder.itemView.setOnClickListener { clickListener(itemDetail) }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<ImageView>(R.id.image)
        val weaponName = view.findViewById<TextView>(R.id.title)
        val skinName = view.findViewById<TextView>(R.id.subtitle)
        val bottomLine = view.findViewById<FrameLayout>(R.id.bottomLine)
    }
}
