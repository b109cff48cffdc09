/*
 * Builds a navigation bar of four image buttons and handles their clicks. Cases, inventory and
 * casino clicks go to the presenter. setActiveButton is the NavigationPresenter.View callback that
 * shows which button is selected. The settings button is handled here: it opens a dialog whose
 * switches read and write the default shared preferences.
 */
package ru.cyvodex.casesimulator.base.view

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch

import androidx.appcompat.app.AlertDialog

import org.greenrobot.eventbus.EventBus

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.MainActivity
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.UpdateMusicState
import ru.cyvodex.casesimulator.base.MvpFragment
import ru.cyvodex.casesimulator.base.presenter.NavigationPresenter
import ru.cyvodex.casesimulator.navigation.NavigationButton

/**
 * The fragment passes itself as the view type parameter and implements NavigationPresenter.View,
 * so the presenter it creates can call back into it.
 */
class NavigationFragment : MvpFragment<NavigationFragment, NavigationPresenter<NavigationFragment>>(),
    NavigationPresenter.View {

    /**
     * Every button is reset to the primary color before the chosen one gets the accent color, so
     * only one stays highlighted. For example, calling with inventory after cases leaves cases
     * primary and inventory accent. requireView throws IllegalStateException if there is no view
     * yet or it has been destroyed.
     */
    override fun setActiveButton(navigationButton: NavigationButton) {
        requireView().apply {
            findViewById<ImageView>(R.id.casesButton).setBackgroundColor(Config.primaryColor)
            findViewById<ImageView>(R.id.inventoryButton).setBackgroundColor(Config.primaryColor)
            findViewById<ImageView>(R.id.settingsButton).setBackgroundColor(Config.primaryColor)
            findViewById<ImageView>(R.id.casinoButton).setBackgroundColor(Config.primaryColor)

            // This when is an expression with no else branch, so it must cover every
            // NavigationButton value. A new value will not compile until it gets a branch here.
            when(navigationButton) {
                NavigationButton.cases -> findViewById<ImageView>(R.id.casesButton)
                NavigationButton.inventory -> findViewById<ImageView>(R.id.inventoryButton)
                NavigationButton.casino -> findViewById<ImageView>(R.id.casinoButton)
                NavigationButton.settings -> findViewById<ImageView>(R.id.settingsButton)
            }.setBackgroundColor(Config.accentColor)
        }
    }

    override fun createPresenter() = NavigationPresenter<NavigationFragment>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.navigation_fragment, container, false)

        // All buttons start in the primary color. Nothing is highlighted until setActiveButton is
        // called.
        rootView.findViewById<ImageView>(R.id.casesButton).setBackgroundColor(Config.primaryColor)
        rootView.findViewById<ImageView>(R.id.inventoryButton).setBackgroundColor(Config.primaryColor)
        rootView.findViewById<ImageView>(R.id.settingsButton).setBackgroundColor(Config.primaryColor)
        rootView.findViewById<ImageView>(R.id.casinoButton).setBackgroundColor(Config.primaryColor)

        rootView.findViewById<ImageView>(R.id.casesButton).setOnClickListener {
            presenter.openCaseList()
        }
        rootView.findViewById<ImageView>(R.id.inventoryButton).setOnClickListener {
            presenter.openInventory()
        }
        // When Config.enableEconomic is false the casino button is GONE. Its listener is still
        // attached, but a GONE view takes no taps.
        rootView.findViewById<ImageView>(R.id.casinoButton).visibility = if (!Config.enableEconomic) View.GONE else View.VISIBLE
        rootView.findViewById<ImageView>(R.id.casinoButton).setOnClickListener {
            presenter.openCasino()
        }
        // Settings dialog with music and sound switches
        rootView.findViewById<ImageView>(R.id.settingsButton).setOnClickListener {
            // context is null when the fragment is detached, and then the click does nothing.
            context?.let { context ->
                val builder = AlertDialog.Builder(context)
                // Inflated with a null parent because the dialog supplies the container through
                // setView.
                val settingsView = inflater.inflate(R.layout.settings_view, null)
                // Music defaults to on when MUSIC_KEY has never been saved.
                settingsView.findViewById<Switch>(R.id.playMusic).isChecked = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MainActivity.MUSIC_KEY, true)
                // The listener is attached after isChecked is set, so the initial assignment does
                // not trigger a preference write or an event.
                settingsView.findViewById<Switch>(R.id.playMusic).setOnCheckedChangeListener { _, isChecked ->
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(MainActivity.MUSIC_KEY, isChecked).apply()
                    // Posts UpdateMusicState on the default EventBus so subscribers can react to
                    // the new music setting. The sound switch only saves its preference.
                    EventBus.getDefault().post(UpdateMusicState())
                }
                // Sound defaults to on when SOUND_KEY has never been saved.
                settingsView.findViewById<Switch>(R.id.playSound).isChecked = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MainActivity.SOUND_KEY, true)
                settingsView.findViewById<Switch>(R.id.playSound).setOnCheckedChangeListener { _, isChecked ->
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(MainActivity.SOUND_KEY, isChecked).apply()
                }
                // Assumes the host activity is MainActivity. The cast throws ClassCastException
                // for any other host.
                if ((activity as MainActivity).aboutDialogEnabled) {
                    builder.setNeutralButton("About") { _, _ ->
                        (activity as MainActivity).showAboutDialog()
                    }
                }
                builder.setView(settingsView)
                // Ok only dismisses the dialog, because each switch change was already saved when
                // it was toggled.
                builder.setPositiveButton("Ok") { dialog, _ -> dialog.dismiss() }
                val dialog = builder.create()
                dialog.show()
            }
        }
        return rootView
    }
}
