/*
 * Builds the main menu. Its buttons open the case list, the inventory and the casino through the
 * presenter, and a settings button opens a dialog with music and sound switches. Each case-list
 * and inventory click also posts a ShowFullscreenEvent with a fixed tag, and creating the view
 * posts an empty header title and the game background on the default EventBus. Switch states are
 * stored in the default shared preferences under MainActivity's keys.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderTitleEvent
import ru.cyvodex.casesimulator.HeaderVisibilityEvent
import ru.cyvodex.casesimulator.MainActivity
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.SetBackgroundEvent
import ru.cyvodex.casesimulator.ShowFullscreenEvent
import ru.cyvodex.casesimulator.UpdateMusicState
import ru.cyvodex.casesimulator.base.presenter.MenuPresenter

class MenuFragment : BaseFragment<MenuFragment, MenuPresenter<MenuFragment>>(), MenuPresenter.View {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.menu_fragment, container, false)
        EventBus.getDefault().post(HeaderTitleEvent(""))
        v.findViewById<Button>(R.id.openCases).setOnClickListener {
            presenter.openCaseList()
            // The presenter call comes first and the fullscreen event follows; each string tag
            // names the screen that was chosen.
            EventBus.getDefault().post(ShowFullscreenEvent("open_cases"))

        }
        v.findViewById<Button>(R.id.inventory).setOnClickListener {
            presenter.openInventory()
            EventBus.getDefault().post(ShowFullscreenEvent("inventory"))
        }

        // Bonuses is hidden when the economy is off, but its click listener below is attached in
        // either case.
        v.findViewById<Button>(R.id.bonuses).visibility = if(Config.enableEconomic) View.VISIBLE else View.GONE
        v.findViewById<Button>(R.id.bonuses).setOnClickListener {
            presenter.openCasino()
        }

        val imgView = v.findViewById<ImageView>(R.id.logo)
        Config.getImage(Config.logo, imgView)
        // All four buttons share Config.primaryColor as their tint, including bonuses even while
        // it is hidden.
        ViewCompat.setBackgroundTintList(v.findViewById<Button>(R.id.openCases), ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(v.findViewById<Button>(R.id.inventory), ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(v.findViewById<Button>(R.id.settings), ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(v.findViewById<Button>(R.id.bonuses), ColorStateList.valueOf(Config.primaryColor))
        v.findViewById<Button>(R.id.settings).setOnClickListener {
            // The dialog is built only while a context exists; on a detached fragment the click
            // does nothing.
            context?.let { context ->
                EventBus.getDefault().post(ShowFullscreenEvent("settings"))
                val builder = AlertDialog.Builder(context)
                // The layout is inflated with no parent because the dialog supplies its own
                // container through setView.
                val view = inflater.inflate(R.layout.settings_view, null)
                // Music and sound default to true when no value is stored.
                view.findViewById<Switch>(R.id.playMusic).isChecked = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MainActivity.MUSIC_KEY, true)
                // The listener is attached after isChecked is set, so loading the stored value
                // neither writes it back nor posts UpdateMusicState.
                view.findViewById<Switch>(R.id.playMusic).setOnCheckedChangeListener { _, isChecked ->
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(MainActivity.MUSIC_KEY, isChecked).apply()
                    // apply updates the in-memory preferences at once, so a subscriber that reads
                    // MUSIC_KEY on this event sees the new value.
                    EventBus.getDefault().post(UpdateMusicState())
                }
                view.findViewById<Switch>(R.id.playSound).isChecked = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(MainActivity.SOUND_KEY, true)
                // Unlike music, a sound change is only stored; no event is posted.
                view.findViewById<Switch>(R.id.playSound).setOnCheckedChangeListener { _, isChecked ->
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(MainActivity.SOUND_KEY, isChecked).apply()
                }
                // Casting the host to MainActivity means this screen requires that activity; the
                // About button appears only when its aboutDialogEnabled flag is true.
                if((activity as MainActivity).aboutDialogEnabled){
                    builder.setNeutralButton("About") { _, _ ->
                        (activity as MainActivity).showAboutDialog()
                    }
                }
                // Being cancelable lets back or an outside tap close the dialog, besides Ok, which
                // only dismisses; switch changes are already saved as they happen.
                builder.setCancelable(true)
                builder.setView(view)
                builder.setPositiveButton("Ok") { dialog, _ ->
                    dialog.dismiss()
                }


                val dialog: AlertDialog = builder.create()
                dialog.show()
            }
        }
        EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))
        return v
    }

    override fun setHeaderVisibility() {
        // Posts false as the header visibility on the default EventBus, the same event the detail
        // screen sends.
        EventBus.getDefault().post(HeaderVisibilityEvent(false))
    }

    override fun createPresenter(): MenuPresenter<MenuFragment> {
        return MenuPresenter()
    }
}
