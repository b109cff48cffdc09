/*
 * Robolectric tests of the start screen for both menu types, and of how Config.init reads
 * settings.json and Case.fromJson reads a case. Activity tests change Config fields before
 * start(), so the activity is built from them. Parsing tests put their JSON into a temporary zip
 * under assets/settings.json. They open it with a new AssetManager and pass Config.init a context
 * whose getAssets returns that manager, so the app's own read path runs on test data.
 */
package ru.cyvodex.casesimulator

import android.content.ContextWrapper
import android.content.res.AssetManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.cyvodex.casesimulator.base.view.CaseListFragment
import ru.cyvodex.casesimulator.base.view.MenuFragment
import ru.cyvodex.casesimulator.base.view.NavigationFragment
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun mainMenuStartsWithMenuAndHiddenHeader() {
        start()
        assertTrue(shown() is MenuFragment)
        assertEquals(2, Config.caseList.size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bonuses).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.headerContainer).visibility)
        // The default start money of 1000 is shown with a dollar sign and two decimals.
        assertEquals("$1000.00", activity.findViewById<TextView>(R.id.moneyBalance).text.toString())
    }

    @Test
    fun sideMenuStartsWithNavigationCaseListAndHeader() {
        Config.menuType = MenuType.sideMenu
        start()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navigationContainer) is NavigationFragment)
        assertTrue(shown() is CaseListFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.headerContainer).visibility)
        assertEquals("Cases", activity.findViewById<TextView>(R.id.headerTitle).text.toString())
        // The case list is the first screen in side menu mode, so the cases button is the one
        // highlighted.
        assertEquals(Config.accentColor, (activity.findViewById<ImageView>(R.id.casesButton).background as ColorDrawable).color)
    }

    @Test
    fun withoutEconomyTheMenuHasNoBonusesAndTheHeaderNoBalance() {
        Config.enableEconomic = false
        start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bonuses).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.moneyBalance).visibility)
    }

    /** Config.init on a settings.json of the test's own, read from assets as the app reads it. */
    private fun initWith(settings: String) {
        // The zip is laid out like an apk, so an AssetManager can serve its assets folder.
        val apk = File.createTempFile("settings", ".apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/settings.json"))
            it.write(settings.toByteArray())
        }
        // The no-argument constructor and addAssetPath are not in the public SDK, so they are
        // reached by reflection.
        val assets = AssetManager::class.java.getConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
        // Config keeps these collections between calls, so they are emptied first and the checks
        // see only what this init adds.
        Config.caseList.clear()
        Config.itemColors.clear()
        // Only getAssets is overridden; resources such as R.color.colorAccent still come from the
        // real application.
        Config.init(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getAssets() = assets
        })
    }

    /**
     * A JSON fragment without braces that is spliced into each test's object. The quote after the
     * opening and before the closing triple quote belongs to the text.
     */
    private val base = """"gameBackground": "bg.png", "spinSound": "", "dropSound": "", "musicBackground": "",
        "caseList": [], "menuType": "sideMenu""""

    @Test
    fun configFallsBackToDefaultsAndReadsColoursWithOrWithoutHash() {
        // "abc" is not a number, so clickerReward falls back to 1.0, while "12.5" parses to 12.5.
        // Missing startMoney, enableEconomic and logo give 1000, false and "". Colours parse with
        // or without '#', so "ff0000" is red.
        initWith("""{ $base, "clickerReward": "abc", "rewardedVideoReward": "12.5",
            "themeColors": {"colorPrimary": "ff0000", "colorPrimaryDark": "#00ff00", "colorAccent": ""},
            "colorCommon": "0000ff", "colorUncommon": "#ffff00", "colorRare": "" }""")
        assertEquals(1.0, Config.clickerReward, 0.0)
        assertEquals(1000.0, Config.startMoney, 0.0)
        assertEquals(12.5, Config.rewardedVideoReward, 0.0)
        assertEquals(false, Config.enableEconomic)
        assertEquals("", Config.logo)
        assertEquals(MenuType.sideMenu, Config.menuType)
        assertEquals(Color.RED, Config.primaryColor)
        assertEquals(Color.GREEN, Config.primaryDarkColor)
        // An empty theme colour becomes 0. An empty or missing rarity colour instead becomes the
        // app's colorAccent resource, as the two checks below show.
        assertEquals(0, Config.accentColor)
        assertEquals(Color.BLUE, Config.itemColors[DropRate.common])
        assertEquals(Color.YELLOW, Config.itemColors[DropRate.uncommon])
        val accent = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.colorAccent)
        assertEquals(accent, Config.itemColors[DropRate.rare])
        assertEquals(accent, Config.itemColors[DropRate.exceedingly])
    }

    @Test
    fun missingThemeColourStopsParsingBeforeTheRarityColours() {
        // The theme colours lack colorPrimaryDark and colorAccent. colorPrimary is still applied,
        // but colorCommon is never reached, so itemColors stays empty.
        initWith("""{ $base, "themeColors": {"colorPrimary": "#0000ff"}, "colorCommon": "#ff0000" }""")
        assertEquals(Color.BLUE, Config.primaryColor)
        assertTrue(Config.itemColors.isEmpty())
    }

    @Test
    fun caseFromJsonGivesEachItemItsGroupsRarity() {
        val item = """{"itemName": "A", "skinName": "B", "itemPrice": "1.5", "skinImg": "a.png"}"""
        val case = Case.fromJson(JSONObject("""{"caseName": "C", "casePrice": "free", "caseImg": "c.png",
            "rare": [$item], "common": [$item, $item]}"""))
        // Only groups present in the JSON become keys. Each item's skinDropRate is taken from the
        // name of the group it sits in.
        assertEquals(setOf(DropRate.common, DropRate.rare), case.itemMap.keys)
        assertEquals(listOf("common", "common"), case.itemMap[DropRate.common]!!.map { it.skinDropRate })
        assertEquals("rare", case.itemMap[DropRate.rare]!![0].skinDropRate)
        // A non-numeric price such as "free" gives null, and a missing spin background gives "".
        assertEquals(null, case.price)
        assertEquals("", case.spinBackground)
    }
}
