/*
 * Runs the casino menu screen: it inflates a grid of menu items, asks the presenter to load them
 * once the view exists, and receives the result through showItems, which switches between the grid
 * and an empty-state message. Item taps are forwarded to the presenter. The rate-app and
 * rewarded-video flows both end in presenter.giveReward, with the reward amount taken from Config.
 * Header title and background changes go out as EventBus events while the view is being created.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.appsgeyser.sdk.AppsgeyserSDK
import com.appsgeyser.sdk.ads.fastTrack.adapters.FastTrackBaseAdapter
import kotlinx.android.synthetic.main.casino_fragment.view.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderTitleEvent
import ru.cyvodex.casesimulator.MenuType
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.SetBackgroundEvent
import ru.cyvodex.casesimulator.adapter.CasinoItemAdapter
import ru.cyvodex.casesimulator.base.presenter.CasinoPresenter
import ru.cyvodex.casesimulator.domain.CasinoMenuItem

class CasinoFragment : BaseFragment<CasinoFragment, CasinoPresenter<CasinoFragment>>(), CasinoPresenter
.View {

    // Stays null until onCreateView runs, so the safe calls in showItems leave the list untouched
    // before that.
    private var adapter: CasinoItemAdapter? = null

    // Opens the app's own store page, built from the activity's package name. The rated flag is
    // saved and the reward granted only if an activity accepted the intent.
    override fun openRateApp() {
        activity?.let {
            val uri = Uri.parse("market://details?id=" + it.packageName)
            // Without an app store there is nothing to rate, and so no reward.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                return
            }
            // Mark the app as rated and grant the reward shortly after the store page is opened
            Handler().postDelayed({
                // The flag is written before the reward so the stored state records the rating
                // even if the reward step fails.
                PreferenceManager.getDefaultSharedPreferences(it).edit().putBoolean(CasinoPresenter.APP_RATED_KEY, true).apply()
                presenter.giveReward(it, Config.rateAppReward)
                // Reloads the items after the reward so the screen is rebuilt from the updated
                // state.
                presenter.load(it)
            }, 1000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Loading starts only after the view exists, so the views that showItems touches are
            // already in place.
            presenter.load(it)
        }
    }

    override fun createPresenter(): CasinoPresenter<CasinoFragment> {
        return CasinoPresenter<CasinoFragment>()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.casino_fragment, container, false)
        EventBus.getDefault().post(HeaderTitleEvent("", false))
        // The column count comes from a resource, so it can differ between device configurations.
        view.itemRecyclerView.layoutManager = androidx.recyclerview.widget.GridLayoutManager(activity,
                resources.getInteger(R.integer.casino_columns))
        // Starts with an empty list that showItems replaces later. A tapped item is handed
        // straight to presenter.itemClicked.
        adapter = CasinoItemAdapter(
                ArrayList<CasinoMenuItem>(),
                false
        ) { presenter.itemClicked(it) }
        view.itemRecyclerView.adapter = adapter
        EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))
        // With a side menu, the back button, its anchor and its line are all hidden.
        if (Config.menuType == MenuType.sideMenu) {
            view.buttonBack.visibility = View.GONE
            view.anchor.visibility = View.GONE
            view.buttonLine.visibility = View.GONE
        }
        view.buttonBack.setOnClickListener {
            activity?.onBackPressed()
        }
        ViewCompat.setBackgroundTintList(view.buttonBack, ColorStateList.valueOf(Config.primaryColor))
        return  view
    }

    // A non-empty list replaces the adapter's list and redraws all of it. An empty list hides the
    // grid and shows the no-data text, so zero items leave no blank grid on screen.
    override fun showItems(itemList: List<CasinoMenuItem>) {
        if (itemList.isNotEmpty()) {
            adapter?.itemList = itemList
            adapter?.notifyDataSetChanged()
            view?.emptyView?.visibility = View.GONE
            view?.itemRecyclerView?.visibility = View.VISIBLE
        } else {
            view?.emptyView?.visibility = View.VISIBLE
            view?.itemRecyclerView?.visibility = View.GONE
            view?.emptyView?.text = getString(R.string.no_data_available)
        }
    }

    override fun showRewardedVideo() {
        // The listener is set before showFullscreen so its callbacks apply to this request.
        AppsgeyserSDK.getFastTrackAdsController().setFullscreenListener(object : FastTrackBaseAdapter.FullscreenListener {
            override fun onFailedToShow() {
                // requireActivity throws once the fragment is detached, so the alert is skipped in
                // that case.
                if (activity == null || !isAdded) {
                    return
                }
                requireActivity().alert (R.string.rewardedVideoErrorText, R.string.rewardedVideoErrorTitle) { positiveButton(android.R.string.ok) { } }.show()
            }
            override fun onRequest() {
            }

            override fun onShow() {
            }

            // The reward is granted on any close of the ad, provided an activity is still
            // attached.
            override fun onClose() {
                activity?.let {
                    presenter.giveReward(it, Config.rewardedVideoReward)
                }
            }
        })
        // Requests a fullscreen ad of type "REWARDED" for the "on_start" placement.
        AppsgeyserSDK.getFastTrackAdsController().showFullscreen("on_start", context, "REWARDED")
    }
}
