package com.elberex.myteam.screens.answers

import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

/**
 * Loads an employee's answers to one test or survey and shows them grouped by status; offline it
 * shows an error toast instead.
 */
class AnswersPresenter @Inject constructor() :
    ListPresenter<MyTeamAndroidRouter, AnswersView, AnswersInteractor, AnswersArgument>() {

    override fun viewCreated() {
        super.viewCreated()
        loadAnswers()
    }

    override fun onRefresh() {
        loadAnswers()
    }

    private fun loadAnswers() {
        if (!interactor.isOnline()) {
            view.showErrorToast()
            return
        }
        runCoroutine {
            execute {
                interactor.getQuestions(arguments.contentType, arguments.materialId, arguments.userId, arguments.managerId)
            }
            onStart { view.fadeInProgress() }
            onCompleted { view.fadeOutProgress() }
            // 5410: the employee has no answers yet (not started), which the empty view shows.
            onError { if ((it as? CodeException)?.code == 5410) view.setItems(emptyList()) else view.showErrorToast() }
            onSuccess(AnswersPresenterLoadAnswersClosure1x3(this@AnswersPresenter))
        }
    }

    fun onFabClick() {
        router.startFabsScreen(arguments.userId, arguments.managerId)
    }
}
