/*
 * Drives navigation: each open method posts a trigger event for another screen, and
 * setActiveButton highlights the button named in a NavigationActiveEvent, which the case list,
 * casino and inventory presenters post from their load methods.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.cyvodex.casesimulator.CaseListTrigger
import ru.cyvodex.casesimulator.CasinoTrigger
import ru.cyvodex.casesimulator.InventoryTrigger
import ru.cyvodex.casesimulator.NavigationActiveEvent
import ru.cyvodex.casesimulator.navigation.NavigationButton

class NavigationPresenter<V : NavigationPresenter.View> : MvpBasePresenter<V>() {

    fun load(activity: FragmentActivity) {

    }

    fun openCaseList() {
        EventBus.getDefault().post(CaseListTrigger())
    }

    fun openInventory() {
        EventBus.getDefault().post(InventoryTrigger())
    }

    fun openCasino() {
        EventBus.getDefault().post(CasinoTrigger())
    }

    override fun attachView(view: V) {
        super.attachView(view)
        // Registration follows super.attachView so view is set before any event arrives; the bus
        // needs the @Subscribe method below, and unregistering in detachView stops events reaching
        // a presenter with no view.
        EventBus.getDefault().register(this)
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setActiveButton(event: NavigationActiveEvent) {
        view?.setActiveButton(event.navigationButton)
    }

    interface View : MvpView {
        fun setActiveButton(navigationButton: NavigationButton)
    }

}
