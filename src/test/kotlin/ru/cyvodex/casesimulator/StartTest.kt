package ru.cyvodex.casesimulator

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.cyvodex.casesimulator.base.view.CaseListFragment
import ru.cyvodex.casesimulator.base.view.MenuFragment
import ru.cyvodex.casesimulator.base.view.NavigationFragment

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun mainMenuStartsWithMenuAndHeader() {
        start()
        assertTrue(shown() is MenuFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bonuses).visibility)
        assertEquals("$1000.00", activity.findViewById<TextView>(R.id.moneyBalance).text.toString())
    }
}
