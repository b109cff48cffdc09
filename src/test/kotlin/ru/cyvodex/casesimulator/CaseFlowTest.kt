/*
 * Follows a case from the list through the paid spin to saving or selling the drop, and also
 * covers the money shortage alert, the rating prompt and the rarity odds. openFirstCase is the
 * shared path: it checks the list and detail screens of the first configured case, starts the
 * spin, lets eleven seconds of looper time pass and returns Repository.dropItem. Two tests work
 * below the UI: one seeds OpenCasePresenter's random generator through reflection and counts the
 * rarities in its strip, the other drives NcAppRating directly by rewriting its preference
 * counters.
 */
package ru.cyvodex.casesimulator

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.content.DialogInterface
import android.widget.RatingBar
import com.noelchew.ncapprating.library.NcAppRating
import com.noelchew.ncapprating.library.NcAppRatingConfig
import com.noelchew.ncapprating.library.NcAppRatingListener
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.cyvodex.casesimulator.base.presenter.OpenCasePresenter
import ru.cyvodex.casesimulator.adapter.ItemDetailsAdapter
import ru.cyvodex.casesimulator.base.view.CaseDetailsFragment
import ru.cyvodex.casesimulator.base.view.CaseListFragment
import ru.cyvodex.casesimulator.base.view.CasinoFragment
import ru.cyvodex.casesimulator.base.view.MenuFragment
import ru.cyvodex.casesimulator.base.view.OpenCaseFragment
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

@RunWith(RobolectricTestRunner::class)
class CaseFlowTest : AppTest() {

    private fun list(id: Int) = activity.findViewById<RecyclerView>(id)

    private fun inventory(): List<Item> {
        var items: List<Item>? = null
        // Each call adds an observer; items is set once Room's query result reaches the main
        // thread.
        ViewModelProviders.of(activity).get(InventoryViewModel::class.java).getInventory().observeForever { items = it }
        waitUntil { items != null }
        return items!!
    }

    /** From the case list to the spin's drop card; returns the drop. */
    private fun openFirstCase(): Item {
        click(R.id.openCases)
        assertTrue(shown() is CaseListFragment)
        val firstCase = list(R.id.poiRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        // The config supplies two cases; the first, Green Case, costs 149.99, the amount the tests
        // below subtract.
        assertEquals(2, list(R.id.poiRecyclerView).adapter!!.itemCount)
        assertEquals("Green Case", firstCase.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("$149.99", firstCase.findViewById<TextView>(R.id.subtitle).text.toString())
        list(R.id.poiRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertTrue(shown() is CaseDetailsFragment)
        val items = (list(R.id.itemRecyclerView).adapter as ItemDetailsAdapter).itemList
        // realPrice of the five items in display order; position 3 (130.0) is the rare one, and
        // its bottom line must use Config.itemColors' rare color.
        assertEquals(listOf(3.2, 5.1, 24.0, 130.0, 1450.0), items.map { it.realPrice })
        val rare = list(R.id.itemRecyclerView).findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals(Config.itemColors[DropRate.rare], (rare.findViewById<View>(R.id.bottomLine).background as ColorDrawable).color)
        click(R.id.buttonOpen)
        assertTrue(shown() is OpenCaseFragment)
        // After eleven seconds of looper time the drop card must be visible.
        idleFor(11)
        val drop = Repository.dropItem!!
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dropView).visibility)
        // The title is name | skinName, with the StatTrak™ prefix only on a StatTrak drop.
        assertEquals("${drop.name} | ${drop.skinName}".let { if (drop.isStattrack) "StatTrak™ $it" else it },
            activity.findViewById<TextView>(R.id.dropTitle).text.toString())
        return drop
    }

    @Test
    fun caseIsPaidSpunAndItsDropSavedOrSold() {
        start()
        val drop = openFirstCase()
        // Opening charges exactly the case price.
        assertEquals(1000 - 149.99, money(), 0.001)
        click(R.id.saveDrop)
        assertTrue(shown() is CaseDetailsFragment)
        // Saving clears the pending drop and returns to the case's details.
        assertNull(Repository.dropItem)
        waitUntil { inventory().size == 1 }
        assertEquals(drop.name, inventory()[0].name)

        // Two backs lead to the screen that holds the openCases button, so openFirstCase can run
        // again.
        activity.onBackPressed()
        idle()
        activity.onBackPressed()
        idle()
        val sold = openFirstCase()
        assertEquals("Sell", activity.findViewById<TextView>(R.id.discardDrop).text.toString())
        click(R.id.discardDrop)
        // Selling credits realPrice instead of storing the drop: 1000 − 2 × 149.99 + realPrice,
        // and the inventory keeps only the item saved earlier.
        assertEquals(1000 - 2 * 149.99 + sold.realPrice!!, money(), 0.001)
        assertEquals(1, inventory().size)
    }

    @Test
    fun dropIsSavedWhenTheRatingPromptComesFirst() {
        // A first call three days back and calls at 9 make the save's rating check the tenth call,
        // so the prompt opens at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("nc_app_rating", Context.MODE_PRIVATE).edit()
            .putLong("first_call", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L).putInt("calls", 9).apply()
        start()
        val drop = openFirstCase()
        click(R.id.saveDrop)
        // While the prompt is open the spin screen stays, though the drop is already stored; only
        // dismissing the prompt leads back to the details.
        assertTrue(shown() is OpenCaseFragment)
        waitUntil { inventory().size == 1 }
        assertEquals(drop.name, inventory()[0].name)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(shown() is CaseDetailsFragment)
    }

    @Test
    fun notEnoughMoneyOffersTheBonusScreen() {
        start()
        // 1000 − 900 leaves 100, below the 149.99 case price.
        ViewModelProviders.of(activity).get(MoneyViewModel::class.java).changeMoney(-900.0)
        idle()
        Repository.selectedCase = Config.caseList[0]
        EventBus.getDefault().post(OpenCaseTrigger())
        idle()
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.notEnoughMoney), shadowOf(alert).message.toString())
        // The alert charges nothing, and its positive button leads to the bonus screen.
        assertEquals(100.0, money(), 0.001)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(shown() is CasinoFragment)
    }

    @Test
    fun rarityOddsFallThroughToTheNextGroupPresent() {
        // The first case has no legendary group: its 64 parts go to rare
        val presenter = OpenCasePresenter<OpenCasePresenter.View>()
        // Seed 42 makes the 400 strips the same on every run, so the tolerances below hold every
        // time.
        OpenCasePresenter::class.java.getDeclaredField("random").apply { isAccessible = true }.set(presenter, Random(42))
        val counts = HashMap<String, Int>()
        repeat(400) {
            presenter.fillList(Config.caseList[0])
            val strip = OpenCasePresenter::class.java.getDeclaredField("resultList").apply { isAccessible = true }
                .get(presenter) as List<Item>
            strip.forEach { counts.merge(it.skinDropRate, 1, Int::plus) }
        }
        val total = counts.values.sum().toDouble()
        // Expected shares are rate / 10000: common 7992 gives 0.799, uncommon 1598 gives 0.160,
        // rare 320 + 64 = 384 gives 0.0384, exceedingly 26 gives 0.0026, within 0.002.
        assertEquals(0.799, counts["common"]!! / total, 0.01)
        assertEquals(0.160, counts["uncommon"]!! / total, 0.01)
        assertEquals(0.0384, counts["rare"]!! / total, 0.006)
        assertEquals(0.0027, counts["exceedingly"]!! / total, 0.002)
    }

    @Test
    fun ratingPromptComesAfterTwoDaysAndTenCallsUntilAnswered() {
        val context = RuntimeEnvironment.getApplication()
        val answers = ArrayList<String>()
        // Each listener callback records its answer, so the order of outcomes can be checked.
        val rating = NcAppRating(context, NcAppRatingConfig(2, 10, 4, object : NcAppRatingListener {
            override fun onShowFeedbackDialog(rating: Int) { answers.add("feedback $rating") }
            override fun onOpenMarket(rating: Int) { answers.add("market $rating") }
            override fun onNoClicked() { answers.add("no") }
            override fun onCancelClicked() { answers.add("later") }
        }))
        val preferences = context.getSharedPreferences("nc_app_rating", Context.MODE_PRIVATE)
        val threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L
        // With fresh preferences, twelve calls on the first day never prompt.
        repeat(12) { assertFalse(rating.showRateDialogIfNeeded()) }
        preferences.edit().putLong("first_call", threeDaysAgo).putInt("calls", 8).apply()
        // With the first call three days back and calls at 8, the ninth call still returns false
        // and the tenth opens the dialog.
        assertFalse(rating.showRateDialogIfNeeded())
        assertTrue(rating.showRateDialogIfNeeded())
        // The neutral button reaches onCancelClicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(listOf("later"), answers)
        // The counters are set again so that the next call is the tenth.
        preferences.edit().putLong("first_call", threeDaysAgo).putInt("calls", 9).apply()
        assertTrue(rating.showRateDialogIfNeeded())
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as RatingBar).rating = 3f
        // Three stars with the positive button reach onShowFeedbackDialog(3), not onOpenMarket.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("later", "feedback 3"), answers)
        // Once answered with a rating, the next call does not prompt.
        assertFalse(rating.showRateDialogIfNeeded())
    }

    @Test
    fun noSelectedCaseSendsTheAppBackToItsFirstScreen() {
        start()
        click(R.id.openCases)
        // With Repository.selectedCase null after AppTest's reset, the preview trigger ends on
        // MenuFragment, the first screen.
        EventBus.getDefault().post(PreviewCaseTrigger())
        idle()
        assertTrue(shown() is MenuFragment)
    }
}
