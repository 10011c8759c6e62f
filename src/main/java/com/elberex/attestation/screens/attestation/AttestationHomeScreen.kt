package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.competencies.competencies_list.CompetenciesListScreen
import com.elberex.attestation.screens.interviews.list.InterviewListScreen
import com.elberex.attestation.screens.tests.list.TestListScreen
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Root of the evaluations module: the tests and surveys tabs when the "evaluations" module is on,
 * and the competency tests tab when "competencies" is on.
 */
class AttestationHomeScreen @Inject constructor(
    presenter: AttestationHomePresenter,
    view: AttestationHomeView,
    interactor: Interactor
) : PagerAndroidScreen<AttestationAndroidRouter, AttestationHomePresenter, AttestationHomeView, Interactor, ScreenArguments>(
    presenter, view, interactor
) {
    override val screenClasses: Array<Class<out Screen<*, *, *, *, *>>> by lazy {
        val classes = mutableListOf<Class<out Screen<*, *, *, *, *>>>()
        if (presenter.isTestsAvailable()) {
            classes += TestListScreen::class.java
            classes += InterviewListScreen::class.java
        }
        if (presenter.isCompetenciesAvailable()) {
            classes += CompetenciesListScreen::class.java
        }
        classes.toTypedArray()
    }

    /** Page index of each tab key ("tests", "interviews", "competencies") that is shown. */
    val tabStringToScreenIndex: Map<String, Int> by lazy {
        val map = mutableMapOf<String, Int>()
        screenClasses.forEachIndexed { index, clazz ->
            when (clazz) {
                TestListScreen::class.java -> map["tests"] = index
                InterviewListScreen::class.java -> map["interviews"] = index
                CompetenciesListScreen::class.java -> map["competencies"] = index
            }
        }
        map
    }
}
