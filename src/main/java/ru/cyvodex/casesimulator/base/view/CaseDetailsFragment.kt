/*
 * Shows every item a case can drop, in a grid ordered by price, with buttons to open the case or
 * go back. On creation it posts the header title, tints the buttons and installs an empty
 * ItemDetailsAdapter. Once the view exists, it asks CaseDetailsPresenter to load with the hosting
 * activity, and the presenter answers through showItems. That callback sets the screen background
 * to the case's own image or the game default, then fills the grid or shows an empty-state
 * message.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.greenrobot.eventbus.EventBus

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderTitleEvent
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.SetBackgroundEvent
import ru.cyvodex.casesimulator.adapter.ItemDetailsAdapter
import ru.cyvodex.casesimulator.base.presenter.CaseDetailsPresenter
import ru.cyvodex.casesimulator.domain.Case

class CaseDetailsFragment : BaseFragment<CaseDetailsFragment, CaseDetailsPresenter<CaseDetailsFragment>>(), CaseDetailsPresenter.View {
    private var adapter: ItemDetailsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.case_details_fragment, container, false)

        // Set header title
        EventBus.getDefault().post(HeaderTitleEvent(getString(R.string.caseItems)))

        // Set toolbar buttons' tint
        ViewCompat.setBackgroundTintList(view.findViewById(R.id.buttonBack), ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(view.findViewById(R.id.buttonOpen), ColorStateList.valueOf(Config.primaryColor))

        view.findViewById<Button>(R.id.buttonOpen).setOnClickListener {
            presenter.openCase()
        }

        view.findViewById<Button>(R.id.buttonBack).setOnClickListener {
            activity?.onBackPressed()
        }

        // Initialize recyclerView
        view.findViewById<RecyclerView>(R.id.itemRecyclerView).layoutManager =
            GridLayoutManager(activity, resources.getInteger(R.integer.item_columns))
        // The adapter starts empty until showItems replaces itemList. Its item click handler does
        // nothing on this screen.
        adapter = ItemDetailsAdapter(
            ArrayList(),
            true) {}
        view.findViewById<RecyclerView>(R.id.itemRecyclerView).adapter = adapter

        return  view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter needs the activity, so nothing loads while the fragment is detached.
        activity?.let { presenter.load(it) }
    }

    override fun showItems(case: Case) {
        // Set blurred background based on the case's background
        context?.let { context ->
            EventBus.getDefault().post(
                SetBackgroundEvent(
                    if (case.spinBackground.isEmpty()) Config.gameBackground else case.spinBackground
                )
            )
            // This uses the same fallback as the event above, so the preloaded blurred image
            // matches the background that was just set.
            Config.preloadBlurredImage(if (case.spinBackground.isEmpty()) Config.gameBackground else case.spinBackground, context)
        }

        // Flatten all drop-rate groups into one sorted list
        val sortedList = case.itemMap.values.flatten().sortedBy { it.realPrice }

        // Processing the dataset of different drop rates
        if (sortedList.isNotEmpty()) {
            // Display new data
            adapter?.itemList = sortedList
            // The whole list reference is replaced, so the adapter does a full refresh instead of
            // per-item updates.
            adapter?.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.emptyView)?.text = getString(R.string.no_data_available)
        }
    }

    override fun createPresenter(): CaseDetailsPresenter<CaseDetailsFragment> = CaseDetailsPresenter()

    override fun finishFragment() {
        // Closing goes through the activity's back handling, the same path the back button uses.
        activity?.onBackPressed()
    }
}
