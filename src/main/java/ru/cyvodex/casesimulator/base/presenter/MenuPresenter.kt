/*
 * Turns menu taps into EventBus events: each open method posts a new, field-less trigger on the
 * default bus, and whichever subscriber handles that trigger shows the matching screen; the
 * presenter keeps no state of its own.
 */
package ru.cyvodex.casesimulator.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.CaseListTrigger
import ru.cyvodex.casesimulator.CasinoTrigger
import ru.cyvodex.casesimulator.InventoryTrigger

class MenuPresenter<V : MenuPresenter.View> : MvpBasePresenter<V>() {

    fun openCaseList() {
        EventBus.getDefault().post(CaseListTrigger())
    }

    fun openInventory() {
        EventBus.getDefault().post(InventoryTrigger())
    }

    fun openCasino() {
        EventBus.getDefault().post(CasinoTrigger())
    }

    interface View : MvpView
}
