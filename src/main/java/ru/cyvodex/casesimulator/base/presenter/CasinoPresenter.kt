/*
 * Builds the casino menu of ways to earn money and routes taps on it. Load rebuilds
 * casinoMenuList, adds a rewarded-video entry only while the ad controller is active, always adds
 * the clicker entry, marks the casino navigation button and shows the list. Taps either go back to
 * the view, for the video and rate-app entries, or post a ClickerTrigger; giveReward credits money
 * afterwards.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.appsgeyser.sdk.ads.fastTrack.FastTrackAdsController
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.ClickerTrigger
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.MoneyViewModel
import ru.cyvodex.casesimulator.NavigationActiveEvent
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.CasinoMenuItem
import ru.cyvodex.casesimulator.domain.CasinoMenuItemType
import ru.cyvodex.casesimulator.navigation.NavigationButton

class CasinoPresenter<V : CasinoPresenter.View> : MvpBasePresenter<V>() {

    var casinoMenuList: MutableList<CasinoMenuItem>? = null;

    fun load(activity: FragmentActivity) {
        var ad = FastTrackAdsController.getInstance()
        // A fresh list on each load keeps repeated loads from stacking duplicate entries. With ads
        // active the order is rewarded video, then clicker; otherwise the clicker is the only
        // entry.
        casinoMenuList = ArrayList();

        if (ad.isActive) {
            casinoMenuList!!.add(
                CasinoMenuItem(
                    CasinoMenuItemType.rewardedVideo,
                    activity.getString(R.string.rewardedVideoName),
                    activity.getString(
                        R.string.priceDollars,
                        String.format("%.2f", Config.rewardedVideoReward)
                    ),
                    R.drawable.rewarded_video
                )
            )
        }

        // Rewards are formatted with two decimals in the default locale, so a reward of 1.5 reads
        // as 1.50, or 1,50 where the locale uses a comma.
        casinoMenuList!!.add(
            CasinoMenuItem(
                CasinoMenuItemType.clicker,
                activity.getString(R.string.clickerName),
                activity.getString(
                    R.string.clickerReward,
                    String.format("%.2f", Config.clickerReward)
                ),
                R.drawable.treasure_chest
            )
        )
        EventBus.getDefault().post(NavigationActiveEvent(NavigationButton.casino))
        view?.showItems(casinoMenuList!!)
    }

    fun itemClicked(it: CasinoMenuItem) {
        when (it.type) {
            CasinoMenuItemType.rewardedVideo -> view?.showRewardedVideo()
            CasinoMenuItemType.clicker -> EventBus.getDefault().post(ClickerTrigger())
            CasinoMenuItemType.dailyReward -> throw NotImplementedError()
            CasinoMenuItemType.rateApp -> view?.openRateApp()
        }
    }

    fun giveReward(activity: FragmentActivity, reward: Double) {
        // ViewModelProviders.of(activity) returns the activity-scoped MoneyViewModel, the same
        // instance the header observes, so the credit shows there.
        val viewModel = ViewModelProviders.of(activity).get(MoneyViewModel::class.java)

        viewModel.changeMoney(reward)
    }

    interface View : MvpView {
        fun showItems(itemList: List<CasinoMenuItem>)
        fun showRewardedVideo()
        fun openRateApp()
    }

    companion object {
        const val APP_RATED_KEY = "app_rated"
    }
}
