/*
 * Keeps the header in sync: the balance comes from the activity's MoneyViewModel, and the title
 * and plus button come from HeaderTitleEvent posts. The presenter is registered with the bus only
 * while a view is attached, so events posted without a view are not delivered to it.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.cyvodex.casesimulator.CasinoTrigger
import ru.cyvodex.casesimulator.HeaderTitleEvent
import ru.cyvodex.casesimulator.MoneyViewModel

class HeaderPresenter<V : HeaderPresenter.View> : MvpBasePresenter<V>() {

    fun load(activity: FragmentActivity) {
        val viewModel = ViewModelProviders.of(activity).get(MoneyViewModel::class.java)
        val moneyObserver: Observer<Double> = Observer {
            view?.showMoney(it ?: 0.0)
        }

        // With the activity as owner, this observer lives until the activity is destroyed.
        viewModel.money.observe(activity, moneyObserver)
    }

    override fun attachView(view: V) {
        super.attachView(view)
        EventBus.getDefault().register(this)
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setHeader(event: HeaderTitleEvent) {
        view?.setHeaderText(event.title)
        view?.plusButtonVisibility(event.plusButtonVisibility)
    }

    fun plusButtonClicked() {
        // Posts the same CasinoTrigger as NavigationPresenter.openCasino, so the plus button and
        // the casino button raise one event.
        EventBus.getDefault().post(CasinoTrigger())
    }

    interface View : MvpView {
        fun setHeaderText(title: String)
        fun showMoney(money: Double)
        fun plusButtonVisibility(visible: Boolean)
    }

}
