package ru.cyvodex.casesimulator.base.view

import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.HeaderVisibilityEvent
import ru.cyvodex.casesimulator.base.MvpFragment

/**
 * A screen of R.id.container; the header shows with it unless setHeaderVisibility is overridden.
 */
abstract class BaseFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>() {

    override fun onResume() {
        super.onResume()
        setHeaderVisibility()
    }

    /**
     * Runs on every resume, so going back restores a header the previous screen hid; override to
     * hide it.
     */
    open fun setHeaderVisibility() {
        EventBus.getDefault().post(HeaderVisibilityEvent(true))
    }
}
