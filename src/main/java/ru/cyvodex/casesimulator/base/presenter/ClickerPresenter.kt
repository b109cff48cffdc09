/*
 * Runs the clicker screen: shows the first configured case, mirrors the money balance and opens
 * that case free when the click countdown reaches zero. Load must run before click, because it
 * stores the activity's MoneyViewModel in viewModel; without it clicks still reach
 * ClickerViewModel but earn nothing. An empty case list posts a RestartEvent instead.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.ClickerViewModel
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.MoneyViewModel
import ru.cyvodex.casesimulator.OpenCaseTrigger
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.RestartEvent
import ru.cyvodex.casesimulator.domain.Case

class ClickerPresenter<V : ClickerPresenter.View> : MvpBasePresenter<V>() {

    var viewModel: MoneyViewModel? = null;

    fun load(activity: FragmentActivity, owner: LifecycleOwner) {

        viewModel = ViewModelProviders.of(activity).get(MoneyViewModel::class.java)
        val case = Config.caseList.firstOrNull()
        if (case != null) {
            view?.showCase(case)

            val moneyObserver: Observer<Double> = Observer {
                view?.showMoney(it ?: 0.0)
            }

            // Observing with the screen's view as owner ends the updates when that view is
            // destroyed, so reopening the clicker leaves no observers behind.
            viewModel!!.money.observe(owner, moneyObserver)

            // When the countdown reaches zero the case opens free, while the clicker is shown.
            val counterObserver: Observer<Int> = Observer {
                // LiveData hands a new observer the current value once the owner is active, so a
                // counter already at zero when the screen loads opens the case right away.
                if (it == 0) {
                    Repository.selectedCase = case
                    EventBus.getDefault().post(OpenCaseTrigger(fromClicker = true))
                }
            }
            ViewModelProviders.of(activity).get(ClickerViewModel::class.java).clickCounter.observe(owner, counterObserver)
        } else EventBus.getDefault().post(RestartEvent())
    }

    fun click(activity: FragmentActivity) {
        // Each click adds Config.clickerReward to the shared balance, then passes the click to
        // ClickerViewModel, whose counter drives the observer set up in load.
        viewModel?.changeMoney(Config.clickerReward)
        ViewModelProviders.of(activity).get(ClickerViewModel::class.java).click()
    }

    interface View : MvpView {
        fun showCase(case: Case)
        fun showMoney(money: Double)
    }

}
