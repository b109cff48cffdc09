/*
 * Lists the available cases in a grid and passes the tapped one to CaseListPresenter. On creation
 * it posts the header title and the default game background, tints the back button, and hides the
 * back controls when the app uses a side menu. After the view exists it calls presenter.load,
 * which reports back through showCases. That callback fills the adapter or swaps the grid for an
 * empty-state message.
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
import ru.cyvodex.casesimulator.adapter.CaseAdapter
import ru.cyvodex.casesimulator.base.presenter.CaseListPresenter
import ru.cyvodex.casesimulator.domain.Case

class CaseListFragment : BaseFragment<CaseListFragment, CaseListPresenter<CaseListFragment>>(), CaseListPresenter.View {
    private var adapter: CaseAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.case_list_fragment, container, false)

        // Set header title
        EventBus.getDefault().post(HeaderTitleEvent(getString(R.string.caseListTitle)))

        // Initialize recyclerView
        view.findViewById<RecyclerView>(R.id.poiRecyclerView).layoutManager =
            GridLayoutManager(activity, resources.getInteger(R.integer.item_columns))
        // The adapter starts empty until showCases runs. A tap forwards the case to selectCase and
        // ignores the callback's second argument.
        adapter = CaseAdapter(
            ArrayList()
        ) { case, _ -> presenter.selectCase(case) }
        view.findViewById<RecyclerView>(R.id.poiRecyclerView).adapter = adapter

        // Set toolbar buttons' tint
        ViewCompat.setBackgroundTintList(view.findViewById(R.id.buttonBack), ColorStateList.valueOf(Config.primaryColor))

        view.findViewById<Button>(R.id.buttonBack).setOnClickListener {
            activity?.onBackPressed()
        }

        // With the side menu, the back button, anchor and button line are set to GONE, so they
        // take no space in the layout.
        if (Config.menuType == MenuType.sideMenu) {
            view.findViewById<Button>(R.id.buttonBack).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.anchor).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.buttonLine).visibility = View.GONE
        }

        // Set background common for all fragments
        EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))

        return  view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike the details screen, this load call needs no activity.
        presenter.load()
    }

    override fun showCases(caseList: List<Case>) {
        // An empty list replaces the grid with the message rather than leaving a blank grid.
        if (caseList.isNotEmpty()) {
            // Display new data
            adapter?.caseList = caseList
            // The whole list is swapped in, so the adapter does a full refresh.
            adapter?.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.poiRecyclerView)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.poiRecyclerView)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.emptyView)?.text = getString(R.string.no_data_available)
        }
    }

    override fun createPresenter(): CaseListPresenter<CaseListFragment> = CaseListPresenter()
}
