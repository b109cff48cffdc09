/*
 * Shows the inventory list and opens details for a chosen item. Load marks the inventory
 * navigation button active, then observes the activity-scoped InventoryViewModel list with the
 * given owner, so updates stop once that owner is destroyed.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.DropDetailsTrigger
import ru.cyvodex.casesimulator.InventoryViewModel
import ru.cyvodex.casesimulator.NavigationActiveEvent
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.domain.Item
import ru.cyvodex.casesimulator.navigation.NavigationButton

class InventoryPresenter<V : InventoryPresenter.View> : MvpBasePresenter<V>() {

    fun load(activity: FragmentActivity, owner: LifecycleOwner) {


        EventBus.getDefault().post(NavigationActiveEvent(NavigationButton.inventory))

        val viewModel = ViewModelProviders.of(activity).get(InventoryViewModel::class.java)
        val inventoryObserver: Observer<List<Item>> = Observer {
            // A null list is shown as empty rather than skipped.
            view?.showItems(it ?: emptyList())
        }

        viewModel.getInventory().observe(owner, inventoryObserver)
    }

    fun showDropDetails(item: Item) {
        // Stored before the trigger so InventoryDetailedPresenter.load finds it in
        // Repository.selectedItem.
        Repository.selectedItem = item
        EventBus.getDefault().post(DropDetailsTrigger())
    }

    interface View : MvpView {

        fun showItems(itemList: List<Item>)
    }

}
