/*
 * Drives the bonus screen through the UI under Robolectric. openBonusEntry taps the bonuses button
 * and then one of the screen's two entries, and each test checks the balance, which starts at
 * 1000, or the screen shown afterwards. The ad controller's failToShow switch, reset in AppTest,
 * decides whether the rewarded video shows. The last test posts fullscreen events straight on the
 * EventBus and counts onShow calls.
 */
package ru.cyvodex.casesimulator

import android.preference.PreferenceManager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appsgeyser.sdk.ads.fastTrack.FastTrackAdsController
import com.appsgeyser.sdk.ads.fastTrack.adapters.FastTrackBaseAdapter
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.cyvodex.casesimulator.base.view.CasinoFragment
import ru.cyvodex.casesimulator.base.view.ClickerFragment
import ru.cyvodex.casesimulator.base.view.OpenCaseFragment

@RunWith(RobolectricTestRunner::class)
class BonusTest : AppTest() {

    private fun openBonusEntry(position: Int) {
        click(R.id.bonuses)
        assertTrue(shown() is CasinoFragment)
        val list = activity.findViewById<RecyclerView>(R.id.itemRecyclerView)
        // Position 0 is the rewarded video and position 1 the clicker, as the tests below use
        // them.
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun rewardedVideoCreditsItsRewardOnClose() {
        start()
        openBonusEntry(0)
        // 1000 at the start plus a 300 reward.
        assertEquals(1300.0, money(), 0.001)
    }

    @Test
    fun rewardedVideoThatFailsShowsTheErrorAlert() {
        FastTrackAdsController.getInstance().failToShow = true
        start()
        openBonusEntry(0)
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.rewardedVideoErrorText), shadowOf(alert).message.toString())
        // A video that fails to show must credit nothing.
        assertEquals(1000.0, money(), 0.001)
    }

    @Test
    fun clickerTapsCreditMoneyAndTheCountdownOpensTheFirstCaseFree() {
        start()
        openBonusEntry(1)
        assertTrue(shown() is ClickerFragment)
        // The first tap is read before idling the looper; its floating label is the first child of
        // textAnimationContainer.
        activity.findViewById<View>(R.id.caseImage).performClick()
        val label = activity.findViewById<FrameLayout>(R.id.textAnimationContainer).getChildAt(0) as TextView
        assertEquals("+$0.50", label.text.toString())
        idle()
        // 98 more taps make 99: 1000 + 99 × 0.5 = 1049.5, still on the clicker.
        repeat(98) { click(R.id.caseImage) }
        assertEquals(1000 + 99 * 0.5, money(), 0.001)
        assertTrue(shown() is ClickerFragment)
        // The hundredth tap credits its 0.50 (1050.0) and opens the first case without charging
        // the case price.
        click(R.id.caseImage)
        assertTrue(shown() is OpenCaseFragment)
        assertSame(Config.caseList[0], Repository.selectedCase)
        assertEquals(1050.0, money(), 0.001)
        activity.onBackPressed()
        idle()
        // Back from the free spin returns to the bonus screen, not to the clicker.
        assertTrue(shown() is CasinoFragment)
    }

    @Test
    fun plusButtonOpensTheBonusScreen() {
        start()
        click(R.id.openCases)
        click(R.id.plusButton)
        assertTrue(shown() is CasinoFragment)
    }

    @Test
    fun fullscreenAdsComeAtMostEveryTwoMinutes() {
        start()
        var shown = 0
        val listener = object : FastTrackBaseAdapter.FullscreenListener {
            override fun onRequest() {}
            override fun onShow() { shown++ }
            override fun onClose() {}
            override fun onFailedToShow() {}
        }
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // Two posts in a row: only the first may show an ad.
        repeat(2) {
            FastTrackAdsController.getInstance().setFullscreenListener(listener)
            EventBus.getDefault().post(ShowFullscreenEvent("test"))
        }
        assertEquals(1, shown)
        // Moving the stored last-show time back by FULLSCREEN_DELAY plus one second lets the next
        // post show again.
        preferences.edit().putLong("fullscreen", System.currentTimeMillis() - MainActivity.FULLSCREEN_DELAY - 1000).apply()
        EventBus.getDefault().post(ShowFullscreenEvent("test"))
        assertEquals(2, shown)
    }
}
