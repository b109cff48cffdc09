/*
 * Lists the cases from Config.caseList and records which one the user picks. Load marks the cases
 * button active through a NavigationActiveEvent, which NavigationPresenter receives.
 */
package ru.cyvodex.casesimulator.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.NavigationActiveEvent
import ru.cyvodex.casesimulator.PreviewCaseTrigger
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.navigation.NavigationButton

class CaseListPresenter<V : CaseListPresenter.View> : MvpBasePresenter<V>() {

    fun load() {
        EventBus.getDefault().post(NavigationActiveEvent(NavigationButton.cases))
        view?.showCases(Config.caseList)
    }

    fun selectCase(case: Case) {
        // The case is stored before the trigger is posted; CaseDetailsPresenter.load reads it from
        // Repository.selectedCase and restarts if it is null.
        Repository.selectedCase = case
        EventBus.getDefault().post(PreviewCaseTrigger())
    }

    interface View : MvpView {
        fun showCases(caseList: List<Case>)
    }

}
