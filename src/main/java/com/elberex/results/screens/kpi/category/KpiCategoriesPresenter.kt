/*
 * Loads KPI categories through the interactor each time the screen is shown and picks one outcome:
 * a list, a direct jump to the only category's details, or an empty state with an error notice.
 * onRefresh saves the loaded data into local variables in onSuccess, and onCompleted does all view
 * work from those variables. Clicks on list rows and the single-category case both open details
 * through router.startKpiDetailsScreen with the item's IdComponent id, and each of these
 * navigations first sends an analytics click event. kpiSettings is read from the "kpi" module
 * configuration and only supplies the header title.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.runCoroutine
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class KpiCategoriesPresenter @Inject constructor(
        @IsTablet
        val isTablet: Boolean,
        val eventBus: AppEventBus,
        val analitycService: ResultsAnalyticsService,
        val configurationManager: ConfigurationManager
) : ListPresenter<ResultsAndroidRouter, KpiCategoriesView, KpiCategoriesInteractor, ScreenArguments>(),
        OnComponentClickListener {

    var selectedId: Int? = null

    /**
     * The module's default settings are written to JSON and read back with the parser's gson to
     * turn them into KpiSettings. The value is null when there is no "kpi" configuration or it has
     * no default settings. Because of lazy, this runs once, the first time a header is built.
     */
    private val kpiSettings: KpiSettings? by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
                .getSupportModuleConfiguration("kpi")?.defaultSettings?.let { settings ->
                    BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java).let { it.gson.fromJson(it.gson.toJson(settings), KpiSettings::class.java) }
                }
    }

    override fun viewCreated() {
        super.viewCreated()
        analitycService.sendKpiOpenEvent()
    }

    override fun showed() {
        super.showed()
        // Reloads on every show, not just the first one, so the list and the update time are
        // fetched again when the user comes back to this screen.
        onRefresh()
    }

    override fun onRefresh() {
        // onSuccess fills these and onCompleted reads them. If the result is null they stay empty
        // and 0, and onCompleted falls into the empty branch.
        val categories = ArrayList<ComponentData>()
        var lastUpdate = 0L
        runCoroutine<Pair<Long, List<ComponentData>>> {
            this.execute {
                interactor.getCategories()
            }
            this.onStart {
                view.showLoader()
            }
            this.onError {
                view.hideLoader()
                showEmptyResponse()
            }
            this.onSuccess { result, _ ->
                if (result != null) {
                    lastUpdate = result.first
                    categories += result.second
                }
            }
            this.onCompleted {
                view.hideLoader()

                // An empty result is handled like an error: a connection notice, plus the footer's
                // no-updates text.
                if (categories.isEmpty()) {
                    showEmptyResponse()
                    return@onCompleted
                }

                // Show the newest update time: the list's last update or a newer KPI timestamp;
                // items without a timestamp are skipped, and if there is none, 0 is passed so the
                // footer shows the no-updates text.
                categories.apply {
                    // Example: if lastUpdate is 1000 and the items have timestamps 800 and 1500,
                    // the footer gets 1500.
                    var maxUpdate = lastUpdate
                    categories.forEach { kpi ->
                        (kpi.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs?.let {
                            if (it > maxUpdate) {
                                maxUpdate = it
                            }
                        }
                    }

                    view.showUpdateTime(maxUpdate)

                    if (categories.size > 1) {
                        // Rows whose id equals Module.OTHER_KPI_ID are taken out before sorting by
                        // title. sortedBy puts rows with a null title first.
                        filter {
                            (it.data[IdComponent::class.java] as? IdComponent)?.id != Module.OTHER_KPI_ID
                        }.sortedBy {
                            it.get<TitleComponent>()?.title
                        }.let {
                            // Final order is the header row, then the sorted categories, then the
                            // Module.OTHER_KPI_ID rows in their loaded order. The header has a
                            // title only when kpiSettings provides categoriesTitle.
                            ArrayList<ComponentData>().apply {
                                add(ComponentData(TypeStringComponent(TypeHeader)).apply {
                                    kpiSettings?.categoriesTitle?.let { this += TitleComponent(it) }
                                })
                                addAll(it)
                                addAll(categories.filter { (it.data[IdComponent::class.java] as? IdComponent)?.id == Module.OTHER_KPI_ID })
                            }
                        }.let {
                            view.setData(it)
                        }
                    } else if (categories.size == 1) {
                        // With exactly one category the list is skipped and details open straight
                        // away. The id passed is null if that item has no IdComponent.
                        analitycService.sendKpiClickEvent()
                        router.startKpiDetailsScreen(categories[0].let { (it.data[IdComponent::class.java] as? IdComponent)?.id })
                    } else {
                        showEmptyResponse()
                    }
                }
            }
        }
    }

    /**
     * Used for both failed and empty loads. Passing 0 to showUpdateTime makes the footer show the
     * no-updates text.
     */
    internal fun showEmptyResponse() {
        view.showConnectionError()
        view.showUpdateTime(0)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        item.data[IdComponent::class.java].let { it as? IdComponent }
                .let { it?.id }.apply {
                    // An id of 0 sends the specific click event and any other id, null included,
                    // sends the generic one. The same id is then passed to the router. The
                    // argument parameter is not used.
                    if ((item.data[IdComponent::class.java] as? IdComponent)?.id == 0) {
                        analitycService.sendKpiSpecificClickEvent()
                    } else {
                        analitycService.sendKpiClickEvent()
                    }
                    router.startKpiDetailsScreen(this)
                }
    }

    companion object {
        const val TypeKpi = "kpi"

        /**
         * Set as the TypeStringComponent of the first row that onRefresh builds.
         */
        const val TypeHeader = "header"
    }
}
