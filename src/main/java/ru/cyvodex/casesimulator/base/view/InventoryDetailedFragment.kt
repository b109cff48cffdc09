/*
 * Shows one inventory item in detail and lets the user delete or sell it. onCreateView builds and
 * tints the two buttons, and onViewCreated asks the presenter to load. showDrop is a callback of
 * the presenter's View interface: it fills in the title and price, draws a backdrop in the rarity
 * colour, loads the image, and starts the star and zoom animations. Deleting goes through the
 * presenter and then leaves the screen with a back press.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.withAlpha
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderVisibilityEvent
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.base.presenter.InventoryDetailedPresenter
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class InventoryDetailedFragment : BaseFragment<InventoryDetailedFragment, InventoryDetailedPresenter<InventoryDetailedFragment>>(), InventoryDetailedPresenter.View {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.inventory_details_fragment, container, false)
        val buttonBack = v.findViewById<Button>(R.id.buttonBack)
        // The back button is tinted at runtime with the single colour in Config.primaryColor,
        // which ColorStateList.valueOf applies to every state.
        ViewCompat.setBackgroundTintList(buttonBack, ColorStateList.valueOf(Config.primaryColor))
        buttonBack.setOnClickListener {
            activity?.onBackPressed()
        }

        val deleteButton = v.findViewById<Button>(R.id.deleteButton)
        context?.let {
            ViewCompat.setBackgroundTintList(deleteButton, ColorStateList.valueOf(ContextCompat.getColor(it, R.color.discardColor)))
        }
        // The presenter is asked to delete before the back press pops this screen; with no
        // activity attached, neither step runs.
        deleteButton.setOnClickListener {
            activity?.let {
                presenter.deleteSelected(it)
            }
            activity?.onBackPressed()
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.load()
    }

    override fun showDrop(item: Item) {
        // Because of view!!, showDrop must only run while the fragment's view exists, that is
        // after onCreateView; otherwise it throws.
        val dropView: ConstraintLayout = view!!.findViewById(R.id.dropView);
        // valueOf throws unless skinDropRate is exactly the name of a DropRate constant, and the
        // !! on the next line throws if Config.itemColors has no colour for that rate.
        val dropRate: DropRate = DropRate.valueOf(item.skinDropRate)
        val color = Config.itemColors[dropRate]!!

        // Everything below runs only while the fragment has a context; when detached, nothing is
        // drawn and dropView keeps its previous state.
        context?.let {
            val rotation = AnimationUtils.loadAnimation(it, R.anim.rotate)
            val star = view?.findViewById<ImageView>(R.id.star)
            if (star != null) {
                Glide.with(it).load(R.drawable.star2).into(star)
                star.setColorFilter(color)
                star.startAnimation(rotation)
            }

            val deleteButton = view?.findViewById<Button>(R.id.deleteButton)
            // The label reads sell only when the economy is on and the item has a price; otherwise
            // it reads delete, though the click handler calls deleteSelected in both cases.
            deleteButton?.text = getString(
                if (Config.enableEconomic && item.realPrice != null) R.string.sell
                else R.string.delete
            )

            val dropTitle = view?.findViewById<TextView>(R.id.dropTitle)
            var name = if (item.isStattrack) "${getString(R.string.stattrack)} " else ""
            name += item.name + " | " + item.skinName
            // The title is parsed as HTML, so markup inside the stattrack string or the names is
            // rendered rather than shown literally.
            dropTitle?.text = Html.fromHtml(name)
            item.realPrice?.let { price ->
                val dropSubtitle = view?.findViewById<TextView>(R.id.dropSubtitle)
                // The price is shown with two decimals, so 3.456 becomes 3.46; when realPrice is
                // null, the subtitle is left untouched.
                dropSubtitle?.text = activity?.getString(
                    R.string.priceDollars,
                    String.format("%.2f", price)
                )
            }

            // This is a vertical gradient from the light transparent colour at the top to the
            // rarity colour at alpha 220 of 255 at the bottom.
            dropView.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(ContextCompat.getColor(it, R.color.transparentLight), color.withAlpha(220))
            )
            Config.getImage(item.image, dropView.findViewById(R.id.dropImage))
            dropView.visibility = View.VISIBLE

            // The image scales from 0 to 1 on both axes around its own centre (pivot 0.5 of its
            // size), and fillAfter keeps it at full size once the 300 ms run ends.
            val zoomAnim = ScaleAnimation(
                0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            zoomAnim.fillAfter = true
            zoomAnim.duration = 300L
            dropView.findViewById<ImageView>(R.id.dropImage).startAnimation(zoomAnim)
        }
    }

    override fun setHeaderVisibility() {
        // Posts false as the header visibility on the default EventBus; the effect depends on that
        // event's subscribers.
        EventBus.getDefault().post(HeaderVisibilityEvent(false))
    }

    override fun createPresenter(): InventoryDetailedPresenter<InventoryDetailedFragment> {
        return InventoryDetailedPresenter()
    }
}
