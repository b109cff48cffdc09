/*
 * Drives the case-opening screen: it builds a random strip of items for the selected case, fixes
 * which one is the drop, and then either adds that drop to the inventory or refunds it. The
 * pending drop lives in Repository.dropCase and Repository.dropItem rather than in the presenter,
 * so load shows it again instead of rolling a new strip, and saveDrop and discardDrop clear it.
 * The expected order is load, then scrollEnded once the view's scroll stops, then saveDrop or
 * discardDrop.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.InventoryViewModel
import ru.cyvodex.casesimulator.MoneyViewModel
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.RestartEvent
import ru.cyvodex.casesimulator.ShowFullscreenEvent
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class OpenCasePresenter<V : OpenCasePresenter.View> : MvpBasePresenter<V>() {
    /**
     * Seeded from the clock, so each presenter instance produces a different sequence.
     */
    private val random = Random(System.nanoTime())
    lateinit var case: Case
    /**
     * Position in resultList where the strip stops; fillList sets it to a value from 20 to 69.
     */
    private var dropIndex = 0
    private var resultList: ArrayList<Item>? = null

    interface View : MvpView {
        fun finishFragment()

        fun showDrop(case: Case, item: Item)

        fun showItems(case: Case, itemList: List<Item>, dropIndex: Int)
    }

    fun load() {
        // Check if there is an existing drop
        if (Repository.dropCase != null && Repository.dropItem != null) {
            // A pending drop is shown as it is, so returning to this screen cannot reroll the
            // result.
            getView()?.showDrop(Repository.dropCase!!, Repository.dropItem!!)
        } else {
            val selectedCase = Repository.selectedCase
            if (selectedCase != null) {
                fillList(selectedCase)
            } else {
                // There is no case to open, so the app is asked to restart its flow.
                EventBus.getDefault().post(RestartEvent())
            }
        }
    }

    fun fillList(case: Case) {
        val appItems = case.itemMap

        // Flatten all drop-rate groups into one sorted list
        val sortedList = appItems.values.flatten().sortedBy { it.realPrice }

        this.case = case
        this.resultList = ArrayList()
        // nextInt(50) gives 0..49, so the drop sits at index 20 to 69 and there are always at
        // least 20 items before it.
        dropIndex = 20 + random.nextInt(50)  // generate an index of a dropped item
        // The inclusive range adds dropIndex + 11 items; for example, dropIndex 35 gives 46 items,
        // with 10 after the drop, so the strip continues past its stop point.
        for (i in 0..dropIndex + 10) {
            this.resultList!!.add(getRandomItem(appItems, sortedList))
        }

        Repository.dropCase = case
        // The stored drop is a copy(), and skinDropRate is carried over to it explicitly on the
        // next line.
        Repository.dropItem = this.resultList!![dropIndex].copy()
        Repository.dropItem?.skinDropRate = this.resultList!![dropIndex].skinDropRate

        // Set Stattrack information if item can have it
        if (Repository.dropItem?.stattrackPrice != null && random.nextInt(100) < Config.stattrackDropRate) {
            Repository.dropItem?.isStattrack = true
        }

        getView()?.showItems(case, this.resultList!!, dropIndex)
    }

    private fun getRandomItem(sourceMap: Map<DropRate, List<Item>>, sourceList: List<Item>): Item {
        // The roll is 0..10000 and is compared against the running total of rates below.
        val nextInt = random.nextInt(10001)
        var sum = 0
        // Goes through the rates in reverse declaration order, keeping a running total. For
        // example, with rates 30 then 200 and a roll of 100, the total 30 misses and 230 selects
        // the second group. An empty group is skipped, and the next non-empty group is used
        // instead.
        DropRate.values().reversed().forEach { rate ->
            sum += rate.rate
            if (sum >= nextInt) {
                val items = sourceMap[rate]
                if (items?.isNotEmpty() == true) {
                    return items.random()
                }
            }
        }
        // This is reached when the totals never reach the roll, or when no non-empty group is hit.
        // It picks from all items and throws if the case has none.
        return sourceList.random()
    }

    fun scrollEnded() {
        val dropItem = Repository.dropItem
        dropItem?.let { getView()?.showDrop(case, it) } ?: EventBus.getDefault().post(RestartEvent())
    }

    fun saveDrop(activity: FragmentActivity) {
        val dropItem = Repository.dropItem
        if (dropItem != null) {
            val inventoryModel =
                ViewModelProviders.of(activity).get(InventoryViewModel::class.java)

            // Add dropped item to the inventory
            inventoryModel.addItem(dropItem)

            // Reset Repository data
            Repository.dropCase = null
            Repository.dropItem = null
        }
        // This is posted even when no drop was pending, so the screen always moves on.
        EventBus.getDefault().post(ShowFullscreenEvent("save"))
    }

    fun discardDrop(activity: FragmentActivity) {
        val dropItem = Repository.dropItem
        if (dropItem != null) {
            // With the economy off, nothing is refunded; a null realPrice refunds 0.0.
            if (Config.enableEconomic) {
                val moneyModel =
                    ViewModelProviders.of(activity).get(MoneyViewModel::class.java)

                // Return money back
                moneyModel.changeMoney(dropItem.realPrice ?: 0.0)
            }
        }

        // Reset Repository data
        Repository.dropCase = null
        Repository.dropItem = null

        EventBus.getDefault().post(ShowFullscreenEvent("discard"))
    }
}
