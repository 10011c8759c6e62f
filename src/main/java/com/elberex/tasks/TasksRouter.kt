/*
 * Routes navigation for the tasks module. `start` builds the first screens from an optional
 * deeplink, queuing each step with `addScreenToBuffer`. The companion's factories create
 * navigation commands, and the `navigate` override turns them into `setRoot` or `forward` calls
 * inherited from `BaseRouter`. The logic reads shared router state: `currentScreen` decides tab
 * switching and back handling, `router.length` decides how to leave, and `module.id` is passed to
 * the main screen and to `ModuleManager`.
 */
package com.elberex.tasks

import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.experemental.navigation.ScreenNavigation
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState
import com.elberex.tasks.deeplinks.TasksParser
import com.elberex.tasks.deeplinks.WebUrlConsts
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationArguments
import com.elberex.tasks.screens.history_task_detalization.HistoryTaskDetalizationScreen
import com.elberex.tasks.screens.history_tasks.HistoryTasksScreen
import com.elberex.tasks.screens.improvement_tasks.ImprovementTasksScreen
import com.elberex.tasks.screens.main.TasksMainScreen
import com.elberex.tasks.screens.process.TaskProcessScreen
import com.elberex.tasks.screens.tasks.TasksScreen
import com.elberex.tasks_api.TaskFeatureApi

import javax.inject.Inject

/**
 * `isTablet` is read only when opening a task process from answer details, to switch the main
 * screen's tab first.
 */
class TasksRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @IsTablet private val isTablet: Boolean,
) : BaseRouter(router) {

    private val parser = TasksParser()

    /**
     * `ScreenNavigation.Forward` factories name a screen class directly, while the
     * `LegacyNavigation` subclasses carry ids that only this router's `navigate` override
     * interprets.
     */
    companion object {
        fun navigateToTasksImprovementScreen() =
            ScreenNavigation.Forward(ImprovementTasksScreen::class.java)

        // Builds the same arguments as `startAnswerDetailsScreen`, so both paths open the detail
        // screen identically for a given id.
        fun navigateToHistoryTaskDetailsScreen(id: Int) =
            ScreenNavigation.Forward(HistoryTaskDetalizationScreen::class.java, HistoryTaskDetalizationArguments(id,""))

        fun toTaskProcessScreenFromAnswersDetails(id: Int, attemptId: Int) =
            ToTaskProcessScreenFromAnswersDetails(id, attemptId)

        fun toTaskProcessScreen(id: Int) = ToTaskProcessScreen(id)

        // Reuses `ToTaskProcessScreen` with `draftId` set; `navigate` forwards it with `attemptId`
        // left null.
        fun toTaskProcessDraftScreen(taskId: Int, draftId: Int) = ToTaskProcessScreen(taskId, draftId)

        fun backToHome() = BackToHome()

        class ToTaskProcessScreenFromAnswersDetails(val id: Int, val attemptId: Int) :
            LegacyNavigation()

        class ToTaskProcessScreen(val taskId: Int, val draftId: Int? = null) : LegacyNavigation()
        class BackToHome : LegacyNavigation()
    }

    /**
     * With a HISTORY deeplink carrying `taskId` 7, it queues the history tab and then answer
     * details for 7. A TASKS deeplink queues the home root and then task process 7. A missing
     * `taskId` queues only the first step.
     */
    override fun start(deeplink: Deeplink?) {
        // Resolves the feature API from the assembly; the instance itself is not used here.
        BaseApp.getApplication().getAssembly().getInstance(TaskFeatureApi::class.java)

        if (deeplink != null) {
            val parsedData = parser.parse(deeplink)
            when (parsedData.tab) {
                WebUrlConsts.Tab.HISTORY -> {
                    addScreenToBuffer { startHistoryTabScreen() }
                    parsedData.taskId?.let {
                        addScreenToBuffer { startAnswerDetailsScreen(it) }
                    }
                }
                WebUrlConsts.Tab.TASKS -> {
                    addScreenToBuffer { startHomeScreen() }
                    parsedData.taskId?.let {
                        addScreenToBuffer { startTaskProcessScreen(it) }
                    }
                }
                else -> Unit
            }
        } else {
            addScreenToBuffer { startHomeScreen() }
        }

    }

    /**
     * Replaces the stack root with the tasks main screen for the current module.
     */
    private fun startHomeScreen() {
        setRoot(
            TasksMainScreen::class.java, TasksMainScreen.Arguments(
                moduleId = module.id
            )
        )
    }

    /**
     * Sets the home root first when nothing is shown. The tab switch is skipped unless the current
     * screen is a `TasksMainScreen`.
     */
    private fun startHistoryTabScreen() {
        if (currentScreen == null) startHomeScreen()
        getMainScreenOrNull()?.showTab(HistoryTasksScreen::class.java)
    }

    /**
     * `attemptId` and `draftId` stay null unless a caller resumes a specific attempt or draft.
     */
    fun startTaskProcessScreen(id: Int, attemptId: Int? = null, draftId: Int? = null) {
        forward(TaskProcessScreen::class.java, TaskProcessScreen.Arguments(id, attemptId, draftId))
    }

    fun startTaskProcessScreenFromAnswersDetails(id: Int, attemptId: Int?) {
        // On tablets the main screen is switched to the tasks tab before the process screen is
        // pushed; on phones the push happens directly.
        if (isTablet) getMainScreenOrNull()?.showTab(TasksScreen::class.java)
        startTaskProcessScreen(id, attemptId)
    }

    fun startAnswerDetailsScreen(id: Int) {
        forward(HistoryTaskDetalizationScreen::class.java, HistoryTaskDetalizationArguments(id, ""))
    }

    /**
     * Returns null both when nothing is shown and when another screen is on top.
     */
    private fun getMainScreenOrNull(): TasksMainScreen? {
        val activeScreen = currentScreen
        return when (activeScreen) {
            is TasksMainScreen -> activeScreen
            else -> null
        }
    }

    /**
     * This router keeps no state of its own to save.
     */
    override fun createState(): ScreenRouterState? {
        return null
    }

    fun startImageScreen(it: Image) {
        forward(FullImageScreen::class.java, FullScreenImageArguments(it))
    }

    /**
     * With more than one entry in the router, it returns to the common home. With a single entry,
     * it asks `ModuleManager` to replace this module with null instead.
     */
    private fun goBackOrHome() {
        if (router.length > 1) {
            super.goBackToCommonHome()
        } else {
            BaseApp.getApplication().getAssembly()
                .getInstance(ModuleManager::class.java)
                .replaceModule(module.id, null)
        }
    }

    /**
     * Handles the three `LegacyNavigation` subclasses from the companion; any other navigation
     * falls through to `BaseRouter`.
     */
    override fun navigate(navigation: Navigation) {
        when (navigation) {
            is BackToHome -> goBackOrHome()
            is ToTaskProcessScreenFromAnswersDetails -> startTaskProcessScreenFromAnswersDetails(
                navigation.id,
                navigation.attemptId
            )
            is ToTaskProcessScreen -> startTaskProcessScreen(navigation.taskId, draftId = navigation.draftId)
            else -> super.navigate(navigation)
        }
    }

    /**
     * When a `TaskProcessScreen` refuses to go back, this returns true, so the back press counts
     * as handled without leaving the screen.
     */
    override fun performOnBack(): Boolean {
        val screen = currentScreen
        return when (screen) {
            is TaskProcessScreen -> if (screen.canGoBack()) super.performOnBack() else true
            else -> super.performOnBack()
        }
    }
}
