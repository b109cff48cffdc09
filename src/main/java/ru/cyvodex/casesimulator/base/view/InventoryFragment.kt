/*
 * Lists the player's items in a grid and opens details for a tapped entry. onCreateView posts the
 * header title and background on EventBus, builds the grid with an adapter that starts empty, and
 * hides the back controls in side-menu mode. onViewCreated then asks the presenter to load,
 * passing the activity and the view's lifecycle owner. Results arrive through showItems, which
 * either fills the adapter or shows a no-data message.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderTitleEvent
import ru.cyvodex.casesimulator.MenuType
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.SetBackgroundEvent
import ru.cyvodex.casesimulator.adapter.ItemDetailsAdapter
import ru.cyvodex.casesimulator.base.presenter.InventoryPresenter
import ru.cyvodex.casesimulator.domain.Item

class InventoryFragment : BaseFragment<InventoryFragment, InventoryPresenter<InventoryFragment>>(), InventoryPresenter.View {
    /**
     * This adapter is created in onCreateView and reused by showItems; it is null until the view
     * exists, so any earlier showItems call skips the adapter.
     */
    private var adapter: ItemDetailsAdapter? = null

    override fun createPresenter(): InventoryPresenter<InventoryFragment> {
        return InventoryPresenter()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.inventory_fragment, container, false)
        EventBus.getDefault().post(HeaderTitleEvent(getString(R.string.inventory)))
        val buttonBack = v.findViewById<Button>(R.id.buttonBack)
        ViewCompat.setBackgroundTintList(buttonBack, ColorStateList.valueOf(Config.primaryColor))
        buttonBack.setOnClickListener {
            activity?.onBackPressed()
        }
        val rv = v.findViewById<RecyclerView>(R.id.itemRecyclerView)
        // The column count comes from an integer resource, so it can differ by device
        // configuration.
        rv.layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.item_columns))
        // The adapter starts with an empty list and forwards whatever its click callback supplies
        // to presenter.showDropDetails.
        adapter = ItemDetailsAdapter(ArrayList(), false) {
            presenter.showDropDetails(it)
        }
        rv.adapter = adapter
        EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))
        // In side-menu mode, the back button and the anchor and buttonLine frames are removed from
        // the layout with GONE.
        if (Config.menuType == MenuType.sideMenu){
            buttonBack.visibility = View.GONE
            v.findViewById<FrameLayout>(R.id.anchor).visibility = View.GONE
            v.findViewById<FrameLayout>(R.id.buttonLine).visibility = View.GONE
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let{
            // Loading runs only when an activity is attached, and it gets viewLifecycleOwner,
            // which is bound to this view's lifetime rather than to the fragment instance.
            presenter.load(it, viewLifecycleOwner)
        }
    }

    override fun showItems(itemList: List<Item>) {
        // On an empty list the adapter keeps its previous items; only visibility swaps, so the
        // no-data text shows instead of the grid.
        if (itemList.isNotEmpty()) {
            // The whole list is replaced, and notifyDataSetChanged redraws every cell instead of
            // animating individual changes.
            adapter?.itemList = itemList
            adapter?.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.emptyView)?.text = getString(R.string.no_data_available)
        }
    }
}
