package ru.cyvodex.casesimulator

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.appsgeyser.sdk.ads.fastTrack.FastTrackAdsController
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Starts MainActivity as the launcher does and resets what Robolectric keeps between tests:
 * Kotlin objects, the ad stand-in, the view model factory, and activities still registered on the
 * EventBus.
 */
abstract class AppTest {
    private val controllers = ArrayList<ActivityController<MainActivity>>()
    val controller: ActivityController<MainActivity> get() = controllers.last()
    val activity: MainActivity get() = controller.get()

    @Before
    fun resetState() {
        // Config outlives a test; clearing first means init starts from an empty case list.
        Config.caseList.clear()
        Config.init(RuntimeEnvironment.getApplication())
        // Repository selections are process-wide and would otherwise carry into the next test.
        Repository.selectedCase = null
        Repository.selectedItem = null
        Repository.dropCase = null
        Repository.dropItem = null
        // Some tests make ads fail; reset so later tests do not inherit it.
        FastTrackAdsController.getInstance().failToShow = false
        // The factory keeps the first test's Application, and with it that test's files
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
    }

    @After
    fun closeActivities() {
        // Activities already destroyed by restart are skipped.
        controllers.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        idle()
    }

    fun start(): MainActivity {
        // setup() takes the activity through create, start, resume and visible, as a launch does.
        controllers.add(Robolectric.buildActivity(MainActivity::class.java).setup())
        idle()
        return activity
    }

    /** Ends the activity and starts it anew, as after the app was closed. */
    fun restart(): MainActivity {
        controller.pause().stop().destroy()
        return start()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Waits for work of background threads (Room, doAsync) to reach the main thread. */
    fun waitUntil(condition: () -> Boolean) {
        // Up to 300 rounds 10 ms apart, about 3 s; idle() each round runs what background threads
        // posted to the main looper.
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("condition not reached")
    }

    fun click(id: Int) {
        // performClick runs the listener at once; idle then lets posted transactions and events
        // finish.
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)

    /**
     * !! fails the test if no balance was ever set.
     */
    fun money(): Double = ViewModelProviders.of(activity).get(MoneyViewModel::class.java).money.value!!
}
