/*
 * Binds the items of a spinning strip in a RecyclerView, with no click handling. Each row gets a
 * rarity-coloured bottom line and a vertical gradient background. The image prefers the preview
 * when one exists.
 */
package ru.cyvodex.casesimulator.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class ItemSpinAdapter(
        var itemList: List<Item>
) : RecyclerView.Adapter<ItemSpinAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_spin_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        // As in the details list, an unknown skinDropRate or a missing colour throws here.
        holder.bottomLine.setBackgroundColor(Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!)
        // The gradient runs from grey at the top to the rarity colour at the bottom, so the tile
        // fades into its rarity.
        val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(ContextCompat.getColor(holder.itemView.context, R.color.grey), Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!))
        holder.root.background = gradient

        // Unlike ItemDetailsAdapter, no flag is checked here. Any non-empty itemPreview wins over
        // image.
        if (item.itemPreview.isNotEmpty()) {
            Config.getImage(item.itemPreview, holder.image)
        } else {
            Config.getImage(item.image, holder.image)
        }

    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<ImageView>(R.id.image)
        val root = view.findViewById<RelativeLayout>(R.id.root)
        val bottomLine = view.findViewById<FrameLayout>(R.id.bottomLine)
    }
}
