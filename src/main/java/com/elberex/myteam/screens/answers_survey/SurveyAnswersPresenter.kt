/*
 * Drives the survey answers screen. Each refresh clears the view, shows a header built from the
 * arguments, then loads answers in a coroutine and shows the converted questions, a single empty
 * row, or an error code. Error code 5410, whether it arrives as a thrown exception or as an error
 * response, is treated as no answers: the header gets an error marker and the list shows one empty
 * row. Question and reward taps open further screens only when the device is online.
 */
package com.elberex.myteam.screens.answers_survey

import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.services.time.TimeHandler
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class SurveyAnswersPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val timeHandler: TimeHandler,
    private val contentIconProvider: ContentIconProvider,
    private val errorDescProvider: ErrorDescProvider
) : ListPresenter<
        MyTeamAndroidRouter,
        SurveyAnswersView,
        SurveyAnswersInteractor,
        SurveyAnswerArg>() {

    /**
     * On tablets the same presenter can receive new arguments while its view is alive. A reload
     * happens only when earlier arguments existed, differ from the new ones, and the view is
     * constructed, since the first load comes from viewCreated.
     */
    override fun setArguments(arguments: SurveyAnswerArg?) {
        val oldArg = this.arguments
        super.setArguments(arguments)
        if (isTablet && oldArg != null && oldArg != arguments && view.isConstructed()) {
            view.fadeInProgress()
            refresh()
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        refresh()
        // The reward action is shown only when canReward passes for the manager in the arguments.
        if (interactor.canReward(arguments.managerId)){
            view.showRewardAction()
        } else {
            view.hideRewardAction()
        }

    }

    fun onExitBtnCLick() {
        router.back()
    }

    private fun refresh() {
        view.clearView()

        val headerComponentData = ComponentData().apply {
            this += TitleComponent(arguments.materialName)
            // A date of zero or less leaves the date out of the header.
            if(arguments.date > 0) {
                val date = timeHandler.getFormattedDate(arguments.date)
                this += StringDateComponent(date)
            }
            this += IsHeaderComponent
        }
        view.showHeader(headerComponentData)

        // A row with only the empty marker, which the adapter renders with the empty holder.
        val componentData = ComponentData().apply {
            this += EmptyComponent
        }

        runCoroutine {
            execute { interactor.getAnswers(arguments.materialId, arguments.userId, arguments.managerId) }

            onStart { view.fadeInProgress() }
            onCompleted { view.fadeOutProgress() }
            onError { exc ->
                exc.printStackTrace()

                when (exc.errorCode) {
                    5410 -> {
                        // Adds the marker to the same header instance that was already passed to
                        // showHeader.
                        headerComponentData += IsErrorComponent
                        view.showAnswers(mutableListOf(componentData))
                    }
                    else -> {
                        view.showErrorCode()
                    }
                }
                view.showList()
            }

            onSuccess { answersResponse, _ ->
                when {
                    answersResponse.isError() -> {
                        if (answersResponse.error.code == 5410) {
                            headerComponentData += IsErrorComponent
                            view.showAnswers(mutableListOf(componentData))
                        } else {
                            view.showErrorCode()
                        }
                        view.showList()
                    }
                    else -> {
                        view.showList()
                        view.hideEmptyView()
                        view.showAnswers(interactor.convert(answersResponse.success))
                    }
                }
            }

        }
    }

    override fun showed() {
        super.showed()
        view.setTitle(arguments.title)
    }

    /**
     * Position 0 is the header, so the question index is the position minus one; for example,
     * position 3 opens question 2.
     */
    fun onQuestionClick(adapterPosition: Int) {
        if(interactor.isOnline()) {
            router.startSurveyQuestionDetailsScreen(
                arguments.materialId,
                arguments.userId,
                arguments.managerId,
                adapterPosition - 1
            )
        } else {
            view.showConnectionError()
        }
    }

    fun onFabClick() {
        if(interactor.isOnline())
            router.startFabsScreen(userId = arguments.userId, managerId = arguments.managerId)
        else view.showConnectionError()
    }
}
