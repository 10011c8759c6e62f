/*
 * Builds the pager of report screens from the materials-passing response and restores the page the
 * user last had open. On success, getReportList makes one summary ReportsScreen of type 2, then
 * one screen per distinct module, in the order the content-type filter provider returns them.
 * listPositions follows the pages in that order, so lastPosition, taken from the screen arguments,
 * can be found there and scrolled to once. The converters turn API type strings into the numeric
 * type ids that ReportsArguments takes, and back.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ReportProgressLearningPresenter @Inject constructor() : Presenter<MyTeamAndroidRouter, ReportProgressLearningAndroidView, ReportProgressLearningInteractor, ReportProgressLearningScreenArgument>(), CoroutineScope {

    /**
     * Page to restore. (-1, 2) equals the summary entry, whose positionScreen is -1, so that
     * default never causes a scroll.
     */
    private var lastPosition = ReportModulePosition(-1, 2)
    private val listPositions = mutableListOf<ReportModulePosition>()

    private val filterByContentTypeProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(FilterByContentTypeProvider::class.java)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        super.viewCreated()
        getReportList()
    }

    override fun setArguments(arguments: ReportProgressLearningScreenArgument?) {
        super.setArguments(arguments)
        // A null argument object or a null reportPosition keeps the current target.
        lastPosition = arguments?.reportPosition ?: lastPosition
    }

    fun getReportList() {
        // When offline, the progress indicator is hidden first, but the request is still made.
        if (!interactor.isOnline) {
            view.fadeOutProgress()
        }
        interactor.getMaterialsPassing(MainThreadEmitBuilder<BaseElberexBean<ReportMaterialsResponse, Any>>()
                .onStart {
                    view.fadeInProgress()
                }
                .onSuccess { result, _ ->
                    (this.screen as ReportProgressLearningScreen).module.also {
                        val screens = mutableListOf<Screen<*, *, *, *, *>>().apply {
                            add(it.assembleScreenUnsafe(ReportsScreen::class.java).apply {
                                // The summary page is type 2 for the manager given in the screen
                                // arguments.
                                setArguments(ReportsArguments(2, arguments.managerId))
                            })
                            // Entries from earlier loads are cleared before the summary entry is
                            // added; find returns the first match.
                            listPositions.clear()
                            listPositions.add(ReportModulePosition(-1, 2))
                        }
                        val data = mutableListOf<ReportModulePosition>()
                        val report = result.success as ReportMaterialsResponse

                        (report.materials?.success.orEmpty() + report.materials?.notStarted.orEmpty() + report.materials?.fail.orEmpty()).forEach {
                            // Entries equal by module id and type (see equals) are kept only once,
                            // so a module listed in both success and fail gives one entry.
                            ReportModulePosition(it.moduleId, convertType(it.type), data.size + 1, it.moduleName).apply {
                                if (!data.contains(this)) {
                                    data.add(this)
                                }
                            }
                        }

                        // The provider gets the distinct modules with their content-type strings.
                        // data is then rebuilt from the provider's result, so the order and titles
                        // come from the provider.
                        filterByContentTypeProvider.getFilters(data.map {
                            FilterContentByModuleId(contentType = convertToContentType(it.typeId), moduleId = it.moduleId)
                        }).also { list ->
                            data.clear()
                            list.forEach {
                                // Positions start at 1 because page 0 is the summary screen; for
                                // example, the third returned item gets positionScreen 3, its page
                                // index.
                                data.add(ReportModulePosition(it.moduleId, convertContentTypeToId(it.type), data.size + 1, it.title))
                            }
                            listPositions.addAll(data)
                        }

                        data.forEach { position ->
                            screens.add(it.assembleScreenUnsafe(ReportsScreen::class.java).apply {
                                setArguments(ReportsArguments(position.typeId, arguments.managerId, position.moduleId, position.moduleName))
                            })
                        }
                        view.setScreens(
                                screens
                        )

                        // The lookup uses equals, so only module id and type must match. A hit
                        // with a real page scrolls there, then resets the target both here and in
                        // the arguments, so later reloads do not scroll again.
                        listPositions.find { it == lastPosition }?.also { data ->
                            if (data.positionScreen != -1) {
                                view.scrollTo(data.positionScreen)
                                lastPosition = ReportModulePosition(-1, 2)
                                arguments.reportPosition = lastPosition
                            }
                        }
                    }

                }
                .onError {
                }
                .onCompleted {
                    view.fadeOutProgress()
                }
                .build(), arguments.managerId)
    }


    // Maps a material type from the API to a report type id
    private fun convertType(type: String): Int {
        // Unknown types fall back to 2, the id the summary screen uses.
        return when (type) {
            "tests" -> 4
            "learning_program" -> 7
            "interviews" -> 5
            else -> 2
        }
    }

    /**
     * Reverse mapping for the filter provider: id 7 maps to "learning_programs", and ids other
     * than 4, 5 and 7 get no specific content type.
     */
    private fun convertToContentType(type: Int): String {
        return when (type) {
            4 -> "tests"
            5 -> "interviews"
            7 -> "learning_programs"
            else -> ""
        }
    }

    /**
     * Turns the provider's content type back into a type id; null or unknown types give 2.
     */
    private fun convertContentTypeToId(type: String?): Int {
        return when (type) {
            "tests" -> 4
            "interviews" -> 5
            "learning_programs" -> 7
            else -> 2
        }
    }
}
