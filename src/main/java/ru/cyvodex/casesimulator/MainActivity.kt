/*
 * Hosts the whole app in one activity, filling its content, header and navigation slots with
 * fragments that EventBus events switch. On a fresh start it builds the first screen according to
 * Config.menuType, starts MusicService and starts AppsgeyserSDK. It creates and loads the shared
 * SoundPool in Repository only while that pool is still null. Each @Subscribe handler runs on the
 * main thread, and most of them call showFragment, which puts the previous screen on the back
 * stack. EventBus registration lasts from onCreate to onDestroy, and pause and resume are
 * forwarded to the sound pool, the music events and the SDK.
 */
package ru.cyvodex.casesimulator

import android.content.Intent
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.appsgeyser.sdk.AppsgeyserSDK
import java.io.IOException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import ru.cyvodex.casesimulator.base.view.CaseDetailsFragment
import ru.cyvodex.casesimulator.base.view.CaseListFragment
import ru.cyvodex.casesimulator.base.view.CasinoFragment
import ru.cyvodex.casesimulator.base.view.ClickerFragment
import ru.cyvodex.casesimulator.base.view.HeaderFragment
import ru.cyvodex.casesimulator.base.view.InventoryDetailedFragment
import ru.cyvodex.casesimulator.base.view.InventoryFragment
import ru.cyvodex.casesimulator.base.view.MenuFragment
import ru.cyvodex.casesimulator.base.view.NavigationFragment
import ru.cyvodex.casesimulator.base.view.OpenCaseFragment

class MainActivity : AppCompatActivity() {

    companion object {
        const val MUSIC_KEY = "play_music"
        const val SOUND_KEY = "play_sound"
        /**
         * 1000 * 60 * 2 is 120000 ms, which showFullscreen compares against the milliseconds
         * elapsed since the last fullscreen.
         */
        const val FULLSCREEN_DELAY = 1000 * 60 * 2 // 2 мин

    }

    /**
     * Only the callback registered at the end of onCreate writes this flag, so it reads false
     * until the SDK answers.
     */
    var aboutDialogEnabled: Boolean = false

    fun showAboutDialog() {
        AppsgeyserSDK.showAboutDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        // On recreation the FragmentManager restores the fragments itself, so building the first
        // screen, starting the SDK and starting the music service happen only on a fresh launch.
        if (savedInstanceState == null) {
            AppsgeyserSDK.takeOff(this, getString(R.string.widgetID),
                    getString(R.string.app_metrica_on_start_event), getString(R.string.template_version))
            Log.w("sdk","takeoff")
            // Продолжаем инициализацию вашего приложения
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if (Config.menuType == MenuType.mainMenu) {
                fragmentTransaction
                        .replace(R.id.container, MenuFragment())
                        .replace(R.id.headerContainer, HeaderFragment())
                        .commit()
            } else {
                // The header comes before the case list so that it is listening for its title.
                fragmentTransaction.replace(R.id.navigationContainer, NavigationFragment())
                        .replace(R.id.headerContainer, HeaderFragment())
                        .replace(R.id.container, CaseListFragment())
                        .commit()
            }
            startService(Intent(this, MusicService::class.java))
        }
        // Repository outlives this activity, so the pool and its sounds are created once and
        // reused after recreation; soundMap keys 1 and 2 hold the spin and drop sound ids.
        if (Repository.soundPool == null) {
            Repository.soundPool = if (Build.VERSION.SDK_INT >= 21) {
                SoundPool.Builder().setMaxStreams(10).build()
            } else {
                SoundPool(10, AudioManager.STREAM_MUSIC, 5)
            }
            try {
                // An empty configured path falls back to the bundled asset, and use closes the
                // descriptor once load has read it.
                if (Config.spinSound.isNotEmpty()) {
                    val assetFileDescriptor = resources.assets.openFd(Config.spinSound)
                    Repository.soundMap[1] = assetFileDescriptor.use { Repository.soundPool!!.load(it, 2) }
                } else {
                    val assetFileDescriptor = resources.assets.openFd("uploaded_data/crate_item_scroll.ogg")
                    Repository.soundMap[1] = assetFileDescriptor.use { Repository.soundPool!!.load(it, 2) }
                }

                if (Config.dropSound.isNotEmpty()) {
                    val assetFileDescriptor = resources.assets.openFd(Config.dropSound)
                    Repository.soundMap[2] = assetFileDescriptor.use { Repository.soundPool!!.load(it, 3) }
                } else {
                    val assetFileDescriptor = resources.assets.openFd("uploaded_data/crate_open.ogg")
                    Repository.soundMap[2] = assetFileDescriptor.use { Repository.soundPool!!.load(it, 3) }
                }

            } catch (ioException: IOException) {
                // A sound that fails to open, and any after it in this block, stays out of
                // soundMap, while the pool itself remains set and is not rebuilt.
                Log.w("Sound", "Failed to load sound")
            }

        }
        // The answer arrives through the listener, possibly after onCreate returns, and only
        // updates aboutDialogEnabled.
        AppsgeyserSDK.isAboutDialogEnabled(this, object : AppsgeyserSDK.OnAboutDialogEnableListener {
            override fun onDialogEnableReceived(isEnable: Boolean) {
                aboutDialogEnabled = isEnable
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // autoPause pauses every stream playing in the shared pool, and autoResume in onResume
        // restarts those same streams.
        Repository.soundPool?.autoPause()
        EventBus.getDefault().post(PauseMusic())
        AppsgeyserSDK.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        Repository.soundPool?.autoResume()
        EventBus.getDefault().post(ResumeMusic())
        AppsgeyserSDK.onResume(this)
        val controller =AppsgeyserSDK.getFastTrackAdsController()
        // The banner container is handed over again on every resume, after the SDK's own onResume.
        controller.setBannerViewContainer(findViewById<RelativeLayout>(R.id.adView),this, Config.SMALL_BANNER_TAG)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restart(event: RestartEvent) {
        // Clears the chosen case and, for the side menu, empties the back stack before rebuilding
        // the same slots a fresh onCreate would.
        Repository.selectedCase = null
        if (Config.menuType == MenuType.sideMenu) {
            val fragmentManager = supportFragmentManager
            // popBackStack is asynchronous, so the loop queues one pop per entry counted now, and
            // the replace committed below runs after them.
            for (i in 0 until fragmentManager.backStackEntryCount) {
                fragmentManager.popBackStack()
            }
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (Config.menuType == MenuType.mainMenu) {
            fragmentTransaction
                    .replace(R.id.container, MenuFragment())
                    .replace(R.id.headerContainer, HeaderFragment())
                    .commit()
        } else {
            fragmentTransaction.replace(R.id.navigationContainer, NavigationFragment())
                    .replace(R.id.headerContainer, HeaderFragment())
                    .replace(R.id.container, CaseListFragment())
                    .commit()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showFullscreen(event: ShowFullscreenEvent) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val lastTime = preferences.getLong("fullscreen", 0L)
        // lastTime defaults to 0, so the first event always shows the fullscreen. After one shown
        // at 1,000,000 ms, events are ignored until the clock passes 1,120,000 ms.
        if (System.currentTimeMillis() - lastTime > FULLSCREEN_DELAY) {
            val controller =AppsgeyserSDK.getFastTrackAdsController()
            controller.showFullscreen("on_start", this,event.placement)
            // The time is saved only when the fullscreen is shown, so skipped events do not push
            // the next window back.
            preferences.edit().putLong("fullscreen", System.currentTimeMillis()).apply()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun headerVisibility(event: HeaderVisibilityEvent) {
        // Header and navigation are hidden or shown together, and GONE also frees their space in
        // the layout.
        findViewById<FrameLayout>(R.id.headerContainer).visibility = if (event.visible) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.navigationContainer).visibility = if (event.visible) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openCase(event: OpenCaseTrigger) {
        val caseItem = Repository.selectedCase
        // With no selected case the trigger is ignored.
        if (caseItem != null) {
            if (event.fromClicker) {
                // popBackStackImmediate removes the top screen synchronously, so Back from the
                // opened case skips it; no price is charged on this path.
                supportFragmentManager.popBackStackImmediate()
                showFragment(OpenCaseFragment(), "OpenCaseFragment")
            } else {
                val moneyViewModel = ViewModelProviders.of(this).get(MoneyViewModel::class.java)
                // A missing balance or price counts as 0. For example, a balance of 10.0 and a
                // price of 12.5 give -2.5, so with the economy on the alert appears and nothing is
                // charged.
                val money = ((moneyViewModel.money.value) ?: 0.0) - (caseItem.price ?: 0.0)
                // With the economy off the case always opens for free; with it on, a balance that
                // lands exactly on 0 still allows the opening.
                if (!Config.enableEconomic || money >= 0) {
                    if (Config.enableEconomic) {
                        moneyViewModel.changeMoney(-(caseItem.price?:0.0))
                    }
                    showFragment(OpenCaseFragment(), "OpenCaseFragment")
                } else {
                    alert(R.string.notEnoughMoney) {
                        // Yes posts CasinoTrigger, which openCasino below turns into the casino
                        // screen, while No only closes the dialog.
                        positiveButton(android.R.string.yes) { EventBus.getDefault().post(CasinoTrigger()) }
                        negativeButton(android.R.string.no) {

                        }
                    }.show()

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setBackground(event: SetBackgroundEvent) {
        Config.getImage(event.image, findViewById<ImageView>(R.id.backgroundView))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openDropDetails(event: DropDetailsTrigger) {
        showFragment(InventoryDetailedFragment(), "InventoryDetailedFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun previewCase(event: PreviewCaseTrigger) {
        showFragment(CaseDetailsFragment(), "CaseDetailsFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openCaseList(event: CaseListTrigger) {
        Repository.selectedCase = null
        // For the side menu the stack is emptied first, so the case list becomes its only entry;
        // with the main menu it is stacked on top of the current screen.
        if (Config.menuType == MenuType.sideMenu) {
            val fragmentManager = supportFragmentManager
            for (i in 0 until fragmentManager.backStackEntryCount) {
                fragmentManager.popBackStack()
            }
        }
        showFragment(CaseListFragment(), "CaseListFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openInventory(event: InventoryTrigger) {
        showFragment(InventoryFragment(), "InventoryFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openCasino(event: CasinoTrigger) {
        showFragment(CasinoFragment(), "CasinoFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun openClicker(event: ClickerTrigger) {
        val viewModel = ViewModelProviders.of(this).get(ClickerViewModel::class.java)
        // Resets the counter to Config.clickerCounter each time the clicker opens; postValue
        // delivers the value on a later main-thread pass rather than at once.
        viewModel.clickCounter.postValue(Config.clickerCounter)
        showFragment(ClickerFragment(), "ClickerFragment")
    }

    /**
     * Only the content slot changes, and the back stack entry lets Back restore the previous
     * content while header and navigation stay as they are.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager
                .beginTransaction()
                .addToBackStack(tag)
                .replace(R.id.container, fragment)
                .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register call in onCreate, so the handlers keep receiving events while
        // the activity is paused or stopped.
        EventBus.getDefault().unregister(this)
    }

}
