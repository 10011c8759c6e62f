/*
 * Builds the ordered rows of the team reports screen: a heading, an optional block of per-module
 * reports and a fixed block of other reports. getItems turns each fetched material into a module
 * position, passes those through the content-type filter provider and renumbers what it returns.
 * Group headings carry IsGroupComponent so the adapter gives them the heading layout.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.myteam.screens.report_progress_learning.ReportModulePosition
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class MyTeamReportListInteractor : Interactor() {
    /**
     * Each collaborator is looked up in the application assembly on first access, so constructing
     * the interactor does no lookup.
     */
    internal val resourceProvider: MyTeamStringProvider by lazy { BaseApp.application.assembly.getInstance(MyTeamStringProvider::class.java) }
    private val networkProvider: NetworkStateProvider by lazy { BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java) }
    private val api: MyTeamApiService by lazy { BaseApp.application.assembly.getInstance(MyTeamApiService::class.java) }
    private val filterByContentTypeProvider: FilterByContentTypeProvider by lazy {
        BaseApp.application.assembly.getInstance(FilterByContentTypeProvider::class.java)
    }

    /**
     * Rows are appended in display order, so the order of the += statements below is the order on
     * screen.
     */
    fun getItems(emitter: EmitListener<List<ComponentData>>, managerId: Int?) = runCoroutineWithEmitter(emitter) {
        val items = mutableListOf<ComponentData>()
        val modules = mutableListOf<ComponentData>()
        val modulePositions = mutableListOf<ReportModulePosition>()

        items += ComponentData {
            +TitleDescriptionComponent(resourceProvider.getReportsTitle())
        }

        // A failed request leaves the module list empty; the static report entries are still shown
        val response = try {
            api.getMaterialsPassing(managerId, null)
        } catch (e: Throwable) {
            null
        }

        // Materials are read as success, then not started, then fail; a null payload or null
        // materials leaves modulePositions empty.
        response?.success?.let {
            (it.materials?.success.orEmpty() + it.materials?.notStarted.orEmpty() + it.materials?.fail.orEmpty())
                .forEach { item ->
                    val modulePosition = ReportModulePosition(
                        moduleId = item.moduleId,
                        typeId = convertType(item.type),
                        positionScreen = -1,
                        moduleName = item.moduleName
                    )
                    // contains compares by equality, so a module listed in both success and fail
                    // with the same id, type and name is kept once, at its first position.
                    if (!modulePositions.contains(modulePosition)) {
                        modulePositions += modulePosition
                    }
                }
        }

        // The map is evaluated before apply runs, so clearing the list inside apply does not
        // affect the filter input; the provider's result fully replaces it.
        filterByContentTypeProvider.getFilters(modulePositions.map {
            FilterContentByModuleId(moduleId = it.moduleId, contentType = convertToContentType(it.typeId))
        }).apply {
            modulePositions.clear()
            forEach {
                // The size is read before the append, so numbering starts at 1: three filtered
                // entries get 1, 2 and 3.
                modulePositions += ReportModulePosition(
                    moduleId = it.moduleId,
                    typeId = convertContentTypeToId(it.type),
                    positionScreen = modulePositions.size + 1,
                    moduleName = it.title
                )
            }
        }
        modulePositions.forEach { position ->
            modules += ComponentData {
                +TitleDescriptionComponent(position.moduleName.orEmpty())
                +position
            }
        }

        // The module heading and description appear only when at least one module survived
        // filtering.
        if (modules.size > 0) {
            items += ComponentData {
                +IsGroupComponent
                +TitleDescriptionComponent(resourceProvider.getModulesReportsTitle())
            }
            items += ComponentData {
                +TitleDescriptionComponent(resourceProvider.getModulesReportsDescription())
            }
            items += modules
        }
        items += ComponentData {
            +IsGroupComponent
            +TitleDescriptionComponent(resourceProvider.getOtherReportsTitle())
        }
        items += ComponentData {
            +TitleDescriptionComponent(resourceProvider.getProgressReportTitle())
        }
        items += ComponentData {
            +TitleDescriptionComponent(resourceProvider.getActivityReportTitle())
        }
        return@runCoroutineWithEmitter items
    }

    /**
     * Maps the API type string to an integer code, and any unlisted string becomes 2; this accepts
     * the singular "learning_program", while the two converters below use the plural.
     */
    private fun convertType(type: String): Int = when (type) {
        "tests" -> 4
        "interviews" -> 5
        "learning_program" -> 7
        else -> 2
    }


    /**
     * Codes other than 4, 5 and 7, including the default 2, give an empty content type.
     */
    private fun convertToContentType(type: Int): String = when (type) {
        4 -> "tests"
        5 -> "interviews"
        7 -> "learning_programs"
        else -> ""
    }

    private fun convertContentTypeToId(type: String?): Int = when (type) {
        "tests" -> 4
        "interviews" -> 5
        "learning_programs" -> 7
        else -> 2
    }

    /**
     * getItems does not check this.
     */
    fun isOnline(): Boolean {
        return networkProvider.isConnected()
    }
}
