/*
 * Checks the inventory end to end. item builds a rare entity priced 10.0 with a StatTrak price of
 * 25.0, and saved reads the Room list through InventoryViewModel. The tests add items, restart the
 * activity, sell from the detail screen and open a version 1 database file. Work that Room does in
 * the background is awaited with waitUntil before any check.
 */
package ru.cyvodex.casesimulator

import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.cyvodex.casesimulator.base.view.InventoryDetailedFragment
import ru.cyvodex.casesimulator.base.view.InventoryFragment
import ru.cyvodex.casesimulator.domain.Item

@RunWith(RobolectricTestRunner::class)
class InventoryTest : AppTest() {

    /**
     * uid null lets Room assign the id; for a StatTrak item, 25.0 is the price shown and credited
     * on sale.
     */
    private fun item(name: String, stattrack: Boolean = false) =
        Item(null, name, "Skin", 10.0, 25.0, stattrack, "images/rifle_teal.png", "").apply { skinDropRate = "rare" }

    private fun saved(): List<Item> {
        var items: List<Item>? = null
        // observeForever needs no lifecycle owner; items stays null until Room's query result
        // reaches the main thread.
        ViewModelProviders.of(activity).get(InventoryViewModel::class.java).getInventory().observeForever { items = it }
        waitUntil { items != null }
        return items!!
    }

    private fun grid() = activity.findViewById<RecyclerView>(R.id.itemRecyclerView)

    private fun openInventory() {
        click(R.id.inventory)
        assertTrue(shown() is InventoryFragment)
        // The grid fills only after the LiveData delivers, so the wait needs both visibility and
        // at least one child.
        waitUntil { grid().visibility == View.VISIBLE && grid().childCount > 0 }
    }

    @Test
    fun savedItemsAndBalanceOutliveTheActivityNewestFirst() {
        start()
        val inventory = ViewModelProviders.of(activity).get(InventoryViewModel::class.java)
        inventory.addItem(item("Older"))
        // Waiting between the two adds fixes their uid order: Newer gets the higher uid and so
        // comes first under getAll's descending order.
        waitUntil { saved().size == 1 }
        inventory.addItem(item("Newer", stattrack = true))
        waitUntil { saved().size == 2 }
        // 1000 − 100 − 50 = 850, which must survive the restart.
        ViewModelProviders.of(activity).get(MoneyViewModel::class.java).apply { changeMoney(-100.0); changeMoney(-50.0) }

        restart()
        assertEquals(850.0, money(), 0.001)
        openInventory()
        val titles = (0 until 2).map {
            grid().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.title).text.toString()
        }
        // Only the StatTrak item gets the prefix.
        assertEquals(listOf("StatTrak™ Newer", "Older"), titles)
    }

    @Test
    fun emptyInventoryShowsItsText() {
        start()
        click(R.id.inventory)
        waitUntil { activity.findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
        assertEquals("No data available", activity.findViewById<TextView>(R.id.emptyView).text.toString())
    }

    @Test
    fun sellingAnItemCreditsItsRealPriceAndRemovesIt() {
        start()
        ViewModelProviders.of(activity).get(InventoryViewModel::class.java).addItem(item("AK-47", stattrack = true))
        waitUntil { saved().size == 1 }
        openInventory()
        grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertTrue(shown() is InventoryDetailedFragment)
        assertEquals("StatTrak™ AK-47 | Skin", activity.findViewById<TextView>(R.id.dropTitle).text.toString())
        assertEquals("$25.00", activity.findViewById<TextView>(R.id.dropSubtitle).text.toString())
        assertEquals("Sell", activity.findViewById<TextView>(R.id.deleteButton).text.toString())
        click(R.id.deleteButton)
        // 1000 + 25.0: the StatTrak price, not the base 10.0.
        assertEquals(1025.0, money(), 0.001)
        assertTrue(shown() is InventoryFragment)
        waitUntil { saved().isEmpty() }
    }

    @Test
    fun versionOneDatabaseOpensThroughTheMigration() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val file = app.getDatabasePath("item-database").apply { parentFile!!.mkdirs() }
        // Builds the version 1 table by hand: one row, no stattrackPrice or isStattrack columns,
        // and user_version 1.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `Item` (`skinDropRate` TEXT NOT NULL, `uid` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`name` TEXT NOT NULL, `skinName` TEXT NOT NULL, `price` REAL, `image` TEXT NOT NULL, `itemPreview` TEXT NOT NULL)")
            db.execSQL("INSERT INTO `Item` (`skinDropRate`, `name`, `skinName`, `price`, `image`, `itemPreview`) VALUES (?, ?, ?, ?, ?, ?)",
                arrayOf("legendary", "AWP", "Old", 520.0, "images/sniper_orchid.png", ""))
            db.version = 1
        }
        // Opening at version 2 runs MIGRATION_1_2; the old row gets isStattrack 0 and a null
        // stattrackPrice, and realPrice comes out as its price, 520.0.
        start()
        val item = saved().single()
        assertEquals(listOf("AWP", "Old", "legendary"), listOf(item.name, item.skinName, item.skinDropRate))
        assertEquals(false, item.isStattrack)
        assertEquals(520.0, item.realPrice!!, 0.0)
    }
}
