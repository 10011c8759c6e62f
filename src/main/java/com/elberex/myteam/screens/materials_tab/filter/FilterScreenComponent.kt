/*
 * Adds a materials filter to a team screen, with a different filter set for each module type.
 * setArguments must run before onCreate, because onCreate needs the module type worked out from
 * the content types and throws without it. onCreate fills the shared FilterController and wires
 * the clear button and the toolbar filter action. onShowed asks the view model for the saved
 * filter under a name built from the module type and content types. Options that come back from
 * the filter screen are saved under that same name, and flow copies each loaded model back into
 * the controller while it is collected.
 */
package com.elberex.myteam.screens.materials_tab.filter

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ContentTypeConverter
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.data.ContentTypeFilter
import com.elberex.core.providers.filter.data.DaysIntervalFilter
import com.elberex.core.providers.filter.data.DeadlineFilter
import com.elberex.core.providers.filter.data.RequiredFilter
import com.elberex.core.providers.filter.data.SelectFilter
import com.elberex.core.providers.filter.data.SortFilter
import com.elberex.core.providers.filter.data.UnionFilter
import com.elberex.core.screens.filter.FilterResultArguments
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.data.FilterOptionsConverter
import com.elberex.myteam.data.models.FilterModel
import com.elberex.myteam.data.models.filter.FakeFilterItem
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

abstract class FilterScreenComponent(val screen: ElberexScreen) :
    Screen.LifecycleListener {

    /**
     * Source items for each module type, one per content type string, passed to the controller in
     * onCreate.
     */
    companion object {
        val programFilterItems =
            listOf(FakeFilterItem("learning_programs"), FakeFilterItem("trajectory"))

        val testFilterItems = listOf(FakeFilterItem("tests"))

        val interviewsFilterItems =
            listOf(FakeFilterItem("interviews"))

        val eventsFilterItems =
            listOf(FakeFilterItem("events"))

        val tasksFilterItems =
            listOf(FakeFilterItem("task"))
    }

    /**
     * Filled only by setArguments, and only when the arguments are an Arguments instance;
     * otherwise these keep their defaults.
     */
    private var moduleId: Int? = null
    private var managerId: Int? = null
    private var moduleType: String? = null
    private var usersOnly = false
    /**
     * Shared by onCreate (adds filters), flow (sets options) and onFilterClick (handed to the
     * filter screen), so all three work on one object.
     */
    private val filter: FilterController<UnionFilter> = FilterController()

    /**
     * Uses a private ViewModelStore instead of the screen's store, so the store is cleared by hand
     * when the screen is destroyed.
     */
    private val viewModel: FilterViewModel by lazy {
        val storage = ViewModelStore()

        val viewModel = ViewModelProvider(
            storage,
            FeatherDiViewModelFactory()
        )[FilterViewModel::class.java]

        (screen as AndroidScreen).addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                storage.clear()
            }
        })

        return@lazy viewModel
    }

    private val filterConverter = FilterOptionsConverter()

    private val tracker: MyTeamAnalyticService by lazy {
        BaseApp.application.assembly.getInstance(MyTeamAnalyticService::class.java)
    }

    private val contentTypeConverter = ContentTypeConverter()

    private var contentTypes: List<String> = emptyList()

    /**
     * Reading viewModel here forces the lazy block while the object is built, so the screen must
     * already be an AndroidScreen at that point. onEach runs only while the flow is collected.
     */
    val flow: Flow<FilterModel> = viewModel.filterFlow.onEach { filterModel ->
        filter.setArguments(filterConverter.getFilterOptions(filterModel))
    }

    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)
        val androidArguments = arguments as? Arguments
        androidArguments?.also {
            moduleId = it.moduleId
            managerId = it.managerId
            // The module type must be set before contentTypes is stored; onCreate relies on both.
            moduleType = getModuleTypeByContentTypes(it.contentTypes)
            contentTypes = it.contentTypes
            usersOnly = it.usersOnly
        }
    }

    /**
     * Maps each content type to a module type, removes duplicates in order and keeps the first.
     * For example, if the first content type maps to "events", the result is "events" whatever the
     * later entries map to. An empty list gives null.
     */
    private fun getModuleTypeByContentTypes(contentTypes: List<String>): String? {
        return contentTypes
            .map { contentTypeConverter.toModuleType(it) }
            .toSet()
            .firstOrNull()
    }


    override fun onCreate() {
        super.onCreate()

        val context = screen.view.context
        // Throws if setArguments never supplied Arguments, or if contentTypes was empty.
        val moduleType = moduleType ?: throw IllegalStateException("contentType is required")
        when (moduleType) {
            "learning_items" -> {
                filter.addFilter(RequiredFilter(context))
                filter.addFilter(
                    ContentTypeFilter(
                        context,
                        listOf("learning_programs", "trajectory")
                    )
                )
                filter.addFilter(
                    SortFilter(
                        context,
                        listOf(3, 1, 2)
                    )
                )
                filter.addFilter(DeadlineFilter(context))
                filter.setSourceItems(programFilterItems)
            }

            "evaluations" -> {
                // "tests" is checked before "interviews". If the list holds neither, the
                // controller gets no filters and no source items.
                if (contentTypes.contains("tests")) {
                    filter.addFilter(
                        SortFilter(
                            context,
                            listOf(1, 2)
                        )
                    )
                    filter.setSourceItems(testFilterItems)
                } else if (contentTypes.contains("interviews")) {
                    filter.addFilter(
                        SortFilter(
                            context,
                            listOf(1, 2)
                        )
                    )
                    filter.setSourceItems(interviewsFilterItems)
                }
            }

            "events" -> {
                filter.addFilter(RequiredFilter(context))
                filter.addFilter(
                    SortFilter(
                        context,
                        listOf(1, 2)
                    )
                )
                filter.setSourceItems(eventsFilterItems)
            }

            "tasks" -> {
                // The tasks case is the only one with a selection filter whose values come from
                // other screens.
                filter.addFilter(DaysIntervalFilter(context))
                // Categories are disabled when usersOnly is set (no single module to take them
                // from); otherwise both categories and users are offered.
                filter.addFilter(SelectFilter(
                    context = context,
                    disabled = if (usersOnly) {
                        listOf("categories")
                    } else {
                        emptyList()
                    },
                    // Opens the matching selection screen and suspends until it returns the chosen ids
                    listener = { type, currentSelects ->
                        val moduleIdLocal = moduleId ?: return@SelectFilter emptyList()
                        val managerIdLocal = managerId ?: return@SelectFilter emptyList()

                        val deferred = CompletableDeferred<List<Int>>()
                        when (type) {
                            "categories" -> screen.navigate(
                                MyTeamAndroidRouter.toFilterSelectCategoryScreen(
                                    moduleIdLocal,
                                    managerIdLocal,
                                    currentSelects
                                ) { result ->
                                    deferred.complete(result)
                                }
                            )

                            "users" -> screen.navigate(
                                MyTeamAndroidRouter.toFilterSelectUserScreen(
                                    moduleIdLocal,
                                    managerIdLocal,
                                    moduleType,
                                    currentSelects
                                ) { result ->
                                    deferred.complete(result)
                                }
                            )

                            else -> deferred.completeExceptionally(
                                IllegalStateException(
                                    "unknown filter type $type"
                                )
                            )
                        }

                        return@SelectFilter deferred.await()
                    }
                ))
                filter.setSourceItems(tasksFilterItems)
            }
        }

        // Both views come from the screen's root layout, which must exist by onCreate.
        val toolbar = screen.root.findViewById<ElberexToolbar>(R.id.toolbar)
        val emptyFrameView = screen.root.findViewById<EmptyFrameView>(R.id.empty_view)

        emptyFrameView.setOnClickListener { view: View ->
            when (view.id) {
                R.id.clear -> {
                    // Clearing saves an empty option list under the current filter name.
                    setFilters(emptyList())
                }
            }
        }

        // If the menu has no filter item or it has no action view, no handler is attached.
        toolbar.menu.findItem(R.id.filter)?.actionView?.setOnClickListener {
            onFilterClick()
        }

    }

    override fun onShowed() {
        super.onShowed()
        // Runs on every show, not only once, so the saved filter is reloaded each time the screen
        // appears.
        viewModel.request(getFilterName(moduleType, contentTypes))
    }

    /**
     * Only the first content type decides the evaluation name. For example, "evaluations" with
     * ["tests"] gives "team_materials_tests", and any unmatched case, including a null module
     * type, falls back to "team_materials".
     */
    private fun getFilterName(moduleType: String?, contentTypes: List<String>): String =
        when (moduleType) {
            "evaluations" -> when (contentTypes.firstOrNull()) {
                "tests" -> "team_materials_tests"
                "interviews" -> "team_materials_interviews"
                else -> null
            }
            "events" -> "team_materials_events"
            "learning_items" -> "team_materials_learning_materials"
            "tasks" -> "team_materials_tasks"
            else -> null
        } ?: "team_materials"

    /**
     * Does nothing until a module type is known. The analytics event is sent before navigating,
     * and the filter screen edits this same controller.
     */
    private fun onFilterClick() {
        moduleType?.also {
            tracker.sendFilterClick(it)
            screen.navigate(MyTeamAndroidRouter.toFilterScreen(filter))
        }
    }

    /**
     * Uses the same name as onShowed's request, so saved data is read back under the key it was
     * written to.
     */
    private fun setFilters(filters: List<FilterOption>) {
        val data = filterConverter.getFilterData(filters)
        val filterName = getFilterName(moduleType, contentTypes)
        viewModel.setFilter(filterName, data)
    }

    /**
     * Only results from the filter screen are handled; any other result type is ignored.
     */
    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)

        val resultArguments = arguments as? FilterResultArguments
        resultArguments?.also { setFilters(it.filterController.arguments) }
    }

    /**
     * Lets a screen whose arguments are some other ScreenArguments type still supply an Arguments
     * through a mapper.
     */
    class Builder {
        internal var argumentMapper: ((ScreenArguments?) -> Arguments?)? = null

        fun arguments(map: (ScreenArguments?) -> Arguments?): Builder {
            this.argumentMapper = map
            return this
        }

        fun build(screen: ElberexScreen): FilterScreenComponent {
            // Arguments instances go straight through. Anything else is mapped; with no mapper, or
            // if it returns null, the base method leaves every field unchanged.
            val component = object : FilterScreenComponent(screen) {
                override fun setArguments(arguments: ScreenArguments?) {
                    if (arguments is Arguments) {
                        super.setArguments(arguments)
                    } else {
                        super.setArguments(argumentMapper?.invoke(arguments))
                    }
                }
            }
            // Registers the component so the screen's lifecycle and argument calls reach it.
            screen.addLifecycleListener(component)
            return component
        }
    }

    /**
     * usersOnly only affects the tasks case, where it turns off category selection.
     */
    class Arguments(
        val moduleId: Int,
        val managerId: Int,
        val contentTypes: List<String>,
        val usersOnly: Boolean
    ) : ScreenArguments
}
