/*
 * Shows the inventory item held in Repository.selectedItem, which
 * InventoryPresenter.showDropDetails sets, and lets the user remove it, optionally selling it back
 * for money.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.InventoryViewModel
import ru.cyvodex.casesimulator.MoneyViewModel
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.RestartEvent
import ru.cyvodex.casesimulator.domain.Item

class InventoryDetailedPresenter<V : InventoryDetailedPresenter.View> : MvpBasePresenter<V>() {

    fun load() {
        val drop = Repository.selectedItem
        // Restart when there is no item or no view to show it in
        drop?.let { view?.showDrop(it) }
            ?: EventBus.getDefault().post(RestartEvent())
    }

    fun deleteSelected(activity: FragmentActivity) {
        // With no selected item nothing happens. When Config.enableEconomic is on, realPrice is
        // credited first, null counting as 0.0, so an item priced 2.5 raises the balance by 2.5
        // before InventoryViewModel deletes it.
        val selectedItem = Repository.selectedItem
        if (selectedItem != null) {
            if (Config.enableEconomic) {
                val viewModel =
                    ViewModelProviders.of(activity).get(MoneyViewModel::class.java)
                viewModel.changeMoney(selectedItem.realPrice ?: 0.0)
            }
            val viewModel = ViewModelProviders.of(activity)
                .get(InventoryViewModel::class.java)
            viewModel.deleteItem(selectedItem)
        }

    }

    interface View : MvpView {
        fun showDrop(item: Item)
    }
}
