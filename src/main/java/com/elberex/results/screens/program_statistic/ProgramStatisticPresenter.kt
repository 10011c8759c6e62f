/*
 * Drives the program statistics screen: it loads one learning item through the interactor, fills
 * the view with its name, image, progress, deadline and dates, and handles the button that opens
 * the program details. Loading starts from showed on phones and from setArguments on tablets, so
 * arguments must be set first. The loaded item's module id is kept for the button click.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.ResultsStringProvider
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

/**
 * Экран информации об обучении
 *
 * @param isTablet для планшетов контент подгружается сразу
 */
class ProgramStatisticPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val analyticsService: ResultsAnalyticsService
) : Presenter<ResultsAndroidRouter, ProgramStatisticView, ProgramStatisticInteractor, ProgramStatisticArgument>(),
    CoroutineScope {

    private val stringProvider: ResultsStringProvider =
        BaseApp.getApplication().assembly.getInstance(ResultsStringProvider::class.java)

    /**
     * The main dispatcher makes refresh resume on the main thread for its view calls; a new
     * SupervisorJob is built on each access.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun showed() {
        super.showed()
        // Phones load each time the screen is shown; tablets load when arguments arrive.
        if (!isTablet) {
            refresh()
        }

        view.setBtnText(
                when (arguments.contentType) {
                    "learning_programs" -> stringProvider.getGoToLearningProgramText()
                    "trajectory" -> stringProvider.getGoToLearningTrackText()
                    else -> stringProvider.getGoText()
                }
        )
    }

    override fun setArguments(arguments: ProgramStatisticArgument?) {
        super.setArguments(arguments)
        // Tablets load as soon as non-null arguments are set, without waiting for showed.
        if (arguments != null && isTablet){
            refresh()
        }
    }

    fun refresh(){
        launch(coroutineContext) {
            // The item is read on the IO dispatcher; when none is found the coroutine ends and the
            // view keeps its current state.
            val course = withContext(Dispatchers.IO) { interactor.getLearningItem(
                    arguments.moduleId,
                    arguments.id,
                    arguments.contentType
            ) } ?: return@launch
            // Stored for onGoToProgramClick, which sends it to the details screen in place of the
            // argument's moduleId.
            programModuleId = course.moduleId
            view.setName(course.name)

            val image = course.image
            if (image != null) {
                view.setImage(
                    Image(
                        ApiFile(
                            url = image.origin.url,
                            size = image.origin.size
                        )
                    )
                )
            }

            // Start comes from startTime and end from updatedAt; a value of 0 counts as missing
            // below.
            val dates = Pair(course.progress.startTime.toLong(), course.progress.updatedAt.toLong())

            // A fractional progress of 0.456 becomes 45, since toInt truncates.
            view.setDeadline(
                (course.progress.progress * 100).toInt(),
                interactor.getDeadline(course)
            )

            dates.let { (start, end) ->
                if (start != 0L) {
                    view.setStartDate(start)
                } else {
                    view.showNoStartDate()
                }

                if (end != 0L) {
                    view.setEndDate(end)
                } else {
                    view.showNoEndDate()
                }
            }
        }
    }

    /**
     * Stays 0 until refresh has loaded an item, so an earlier click opens details with module 0.
     */
    private var programModuleId: Int = 0

    fun onGoToProgramClick() {
        // Opening needs the materials flag or a connection; only the two known content types send
        // an analytics event.
        if (arguments.hasMaterials || interactor.isOnline()) {
            when (arguments.contentType) {
                "learning_programs" -> analyticsService.sendLearningProgramOpenEvent()
                "trajectory" -> analyticsService.sendTrackOpenEvent()
            }
            router.startProgramDetailsScreen(
                programModuleId, arguments.id, arguments.contentType
            )
        } else {
            view.showConnectionError()
        }
    }

    fun isTablet() = isTablet
}
