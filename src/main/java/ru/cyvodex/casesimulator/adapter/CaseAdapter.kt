/*
 * Shows cases in a RecyclerView. onCreateViewHolder inflates case_layout, and ViewHolder looks up
 * its three views once. onBindViewHolder then fills them from caseList and passes the row click
 * back to the caller with both the case and the row view. caseList can be replaced from outside,
 * and the rows only change when the adapter is notified.
 */
package ru.cyvodex.casesimulator.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.Case

class CaseAdapter(
        var caseList: List<Case>,
        private val clickListener: (Case, View) -> Unit
) : RecyclerView.Adapter<CaseAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.case_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val case = caseList[position]
        holder.name.text = case.name

        // The price is formatted with two decimals in the default locale, so 3.5 becomes "3.50",
        // and then put into the priceDollars template. A null price leaves the subtitle as it was.
        case.price?.let {
            holder.subtitle.text = holder.subtitle.context.getString(R.string.priceDollars, String.format("%.2f", it));
        }
        Config.getImage(case.image, holder.image)

        // The listener is set on every bind, so a recycled row reports the case now at its
        // position.
        holder.itemView.setOnClickListener { clickListener(case, holder.itemView) }
    }

    override fun getItemCount(): Int {
        return caseList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name = view.findViewById<TextView>(R.id.title)
        val subtitle = view.findViewById<TextView>(R.id.subtitle)
        val image = view.findViewById<ImageView>(R.id.image)
    }
}
