/*
 * Shows the case stored in Repository.selectedCase and asks, through the event bus, for it to be
 * opened. Load first clears the previous drop, then either hands the case to the view or posts a
 * RestartEvent.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.OpenCaseTrigger
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.RestartEvent
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.Item

class CaseDetailsPresenter<V : CaseDetailsPresenter.View> : MvpBasePresenter<V>() {

    fun load(activity: FragmentActivity) {
        // Both drop fields are reset before the case is read, so they are always null right after
        // this screen loads.
        Repository.dropCase = null
        Repository.dropItem = null
        val case = Repository.selectedCase
        // Restart when there is no case or no view to show it in
        case?.let { view?.showItems(it) }
            ?: EventBus.getDefault().post(RestartEvent())
    }

    fun openCase() {
        EventBus.getDefault().post(OpenCaseTrigger())
    }

    interface View : MvpView {

        fun showItems(case: Case)

        fun finishFragment()

    }

}
