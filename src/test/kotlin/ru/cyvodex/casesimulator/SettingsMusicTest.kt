/*
 * Robolectric tests of the background music service, the settings dialog and side navigation.
 * Before each test a MusicService is created and sent one start command, and it is destroyed after
 * the test, so every test reads its current player through music.get(). Activity tests call
 * start() from the shared base first. They then drive the screen with clicks and check dialog
 * views, default shared preferences and button backgrounds.
 */
package ru.cyvodex.casesimulator

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.preference.PreferenceManager
import android.widget.ImageView
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import ru.cyvodex.casesimulator.base.view.CasinoFragment
import ru.cyvodex.casesimulator.base.view.InventoryFragment

@RunWith(RobolectricTestRunner::class)
class SettingsMusicTest : AppTest() {
    private lateinit var music: ServiceController<MusicService>

    @Before
    fun startMusic() {
        // The media info provider must be set before the service creates its player; every source
        // then reports a 4000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4000, 0) }
        // Flags 0 and start id 1; the second-start test sends id 2 to the same service.
        music = Robolectric.buildService(MusicService::class.java).create().startCommand(0, 1)
    }

    @After
    fun stopMusic() {
        music.destroy()
    }

    /**
     * The settings button opens a dialog; the cast fails the test if the newest dialog is not an
     * androidx AlertDialog.
     */
    private fun openSettings(): AlertDialog {
        click(R.id.settings)
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun musicLoopsAndPausesWithTheActivity() {
        start()
        val player = music.get().mediaPlayer!!
        assertTrue(player.isPlaying && player.isLooping)
        // Pausing the activity must pause the service's player, and resuming must restart that
        // same player object.
        controller.pause()
        idle()
        assertFalse(player.isPlaying)
        controller.resume()
        idle()
        assertTrue(player.isPlaying)
    }

    @Test
    fun aSecondStartCommandReleasesTheFirstPlayer() {
        val first = music.get().mediaPlayer!!
        music.startCommand(0, 2)
        // END in the shadow means release() was called on the old player, and a new one plays in
        // its place.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        assertTrue(music.get().mediaPlayer!!.isPlaying)
    }

    @Test
    fun musicSwitchStopsAndStartsThePlayerAtOnce() {
        start()
        val first = music.get().mediaPlayer!!
        val dialog = openSettings()
        // The switch acts at once, without the dialog's positive button.
        dialog.findViewById<Switch>(R.id.playMusic)!!.performClick()
        assertFalse(first.isPlaying)
        dialog.findViewById<Switch>(R.id.playMusic)!!.performClick()
        // Switching music back on creates a new player instead of restarting the stopped one.
        assertNotSame(first, music.get().mediaPlayer)
        assertTrue(music.get().mediaPlayer!!.isPlaying)
    }

    @Test
    fun settingsDialogKeepsTheSwitchesAndOffersAbout() {
        start()
        openSettings().apply {
            findViewById<Switch>(R.id.playSound)!!.performClick()
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        // The default true means a missing key fails here, so this passes only if the positive
        // button saved false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("play_sound", true))
        val dialog = openSettings()
        assertFalse(dialog.findViewById<Switch>(R.id.playSound)!!.isChecked)
        assertTrue(dialog.findViewById<Switch>(R.id.playMusic)!!.isChecked)
        // The neutral button opens the about dialog; its text is "Version " plus the manifest's
        // versionName, here 1.02.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals("Version 1.02", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun sideNavigationOpensScreensAndHighlightsTheShownOne() {
        // Set before start() so the activity builds the side navigation.
        Config.menuType = MenuType.sideMenu
        start()
        // The cast fails the test if a button's background is not a plain colour.
        fun color(id: Int) = (activity.findViewById<ImageView>(id).background as ColorDrawable).color
        click(R.id.inventoryButton)
        assertTrue(shown() is InventoryFragment)
        // The button of the shown screen takes the accent colour, and the others go back to the
        // primary colour.
        assertEquals(Config.accentColor, color(R.id.inventoryButton))
        assertEquals(Config.primaryColor, color(R.id.casesButton))
        click(R.id.casinoButton)
        assertTrue(shown() is CasinoFragment)
        assertEquals(Config.accentColor, color(R.id.casinoButton))
        assertEquals(Config.primaryColor, color(R.id.inventoryButton))
    }
}
