/*
 * Routes the My Team feature's screens. At start it reads an optional deeplink and queues screens
 * with addScreenToBuffer, so the stack is rebuilt step by step. The public start* methods each
 * build an argument object and push one screen with forward. Callers can also make a
 * LegacyNavigation object with a companion to* factory and pass it to navigate, which matches its
 * class and forwards to the right screen. Navigations that no branch matches go to the base
 * router. The parser, the tablet flag and the inherited router are state shared by these paths.
 */
package com.elberex.myteam

import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.api.Image
import com.elberex.core.lazyInject
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.data.UnionFilter
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.filter.FilterScreen
import com.elberex.core.screens.filter.FilterScreenArguments
import com.elberex.core.screens.rewards_cmn.fabs.FabsArg
import com.elberex.core.screens.rewards_cmn.fabs.FabsScreen
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.deeplinks.MyTeamParser
import com.elberex.myteam.deeplinks.WebUrlConsts
import com.elberex.myteam.screens.answers.AnswersAndroidScreen
import com.elberex.myteam.screens.answers.AnswersArgument
import com.elberex.myteam.screens.answers_survey.SurveyAnswerArg
import com.elberex.myteam.screens.answers_survey.SurveyAnswersScreen
import com.elberex.myteam.screens.answers_survey_details.SurveyAnswerDetailsArg
import com.elberex.myteam.screens.answers_survey_details.SurveyAnswerDetailsScreen
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.myteam.screens.employee_details.EmployeeDetailsScreen
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsArg
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsScreen
import com.elberex.myteam.screens.employees.EmployeesSelectedArgument
import com.elberex.myteam.screens.employees_filter.EmployeesFilterArguments
import com.elberex.myteam.screens.employees_filter.EmployeesFilterScreen
import com.elberex.myteam.screens.employees_filter.EmployeesFilterTabletScreen
import com.elberex.myteam.screens.employees_tab.check_required.CheckRequiredListScreen
import com.elberex.myteam.screens.home.MyTeamHomeArgument
import com.elberex.myteam.screens.home.MyTeamHomeScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsAndroidScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsArgument
import com.elberex.myteam.screens.materials_tab.filter.category.FilterSelectCategoryScreen
import com.elberex.myteam.screens.materials_tab.filter.user.FilterSelectUserScreen
import com.elberex.myteam.screens.materials_tab.material_attempts_list.MaterialAttemptsListScreen
import com.elberex.myteam.screens.materials_tab.material_list.MaterialListScreen
import com.elberex.myteam.screens.materials_tab.material_status_list.MaterialStatusListScreen
import com.elberex.myteam.screens.materials_tab.task_details.TaskDetailsScreen
import com.elberex.myteam.screens.materials_tab.track_details.TrackDetailsScreen
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsAndroidScreen
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsArg
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersAndroidScreen
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersArg
import com.elberex.myteam.screens.report_result_tests.ReportResultTestsScreen
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.myteam_api.MyTeamFeatureApi
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState

/**
 * The suppression covers the cast of the Router looked up from the application assembly to
 * Router<Screen<*, *, *, *, *>>, which the compiler cannot check.
 */
@Suppress("UNCHECKED_CAST")
class MyTeamAndroidRouter : BaseRouter(BaseApp.getApplication().assembly.getInstance(Router::class.java) as Router<Screen<*, *, *, *, *>>) {

    /**
     * Used only by start to split a deeplink into tab, action, userId and managerId.
     */
    private val parser = MyTeamParser()
    /**
     * Injected lazily, so it is first resolved when startEmployeesFilterScreen reads it to choose
     * the tablet or the phone filter screen.
     */
    private val isTablet: Boolean by lazyInject(IsTablet::class.java)

    /**
     * Builds the initial stack. A null deeplink queues only the home screen. Otherwise the parsed
     * tab decides what is queued, and a tab other than MATERIALS or USERS queues nothing. Example:
     * tab USERS, userId 5, action BADGES queues, in order, home, employee details for 5, then
     * rewards for 5 with enableActions true and managerId 0.
     */
    override fun start(deeplink: Deeplink?) {
        // The returned instance is not kept; the lookup happens before any screen is queued.
        BaseApp.getApplication().assembly.getInstance(MyTeamFeatureApi::class.java)
        if (deeplink == null) {
            // The lambda is queued and runs later; the early return keeps a null deeplink from
            // reaching the parser.
            addScreenToBuffer { startHomeScreen() }
            return
        }

        val parsedData = parser.parse(deeplink)
        when (parsedData.tab) {
            // A single queued step both sets the home root and switches it to the materials tab.
            WebUrlConsts.Tab.MATERIALS -> addScreenToBuffer { startMaterialsScreen() }
            WebUrlConsts.Tab.USERS -> {
                addScreenToBuffer { startHomeScreen() }
                // When the deeplink has no userId, neither details nor badges are queued, but the
                // CHECKING step below can still run.
                parsedData.userId?.let { userId ->
                    addScreenToBuffer { startUserDetails(userId, parsedData.managerId) }
                    if (parsedData.action == WebUrlConsts.Action.BADGES) {
                        // Badges are opened with actions enabled and a fixed managerId of 0, not
                        // the deeplink's managerId.
                        addScreenToBuffer { startRewardsScreen(userId, true, 0) }
                    }
                }
                // This check is separate from the userId check, so a checking deeplink without a
                // user still queues home and then the checking list.
                if (parsedData.action == WebUrlConsts.Action.CHECKING) {
                    // The storage is looked up now, but user.id is read inside the queued lambda,
                    // so the user present when the step runs is the one used. That id becomes the
                    // managerId of a ToCheckingScreen with content type "task", which navigate
                    // handles.
                    val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

                    addScreenToBuffer { navigate(toCheckingScreen(userStorage.user.id)) }
                }
            }
            else -> Unit
        }
    }

    /**
     * Returns null, so this router supplies no saved routing state.
     */
    override fun createState(): ScreenRouterState? = null

    /**
     * setRoot replaces the stack with the home screen, and the mark is then attached to that new
     * current screen under MARK_HOME_SCREEN.
     */
    fun startHomeScreen() {
        setRoot(MyTeamHomeScreen::class.java)
        addMarkToCurrentScreen(MARK_HOME_SCREEN)
    }

    /**
     * If the current screen after setRoot is not a MyTeamHomeScreen, the safe cast gives null and
     * the tab switch is silently skipped.
     */
    fun startMaterialsScreen() {
        setRoot(MyTeamHomeScreen::class.java)
        ((currentScreen as? MyTeamHomeScreen)?.showMaterialTab())
    }

    /**
     * The arguments keep the order materialId, contentType, managerId, and the
     * ToMaterialDetailsScreen branch of navigate reuses this method.
     */
    fun startMaterialDetailsScreen(materialId: Int, contentType: String, managerId: Int) {
        forward(
            MaterialDetailsAndroidScreen::class.java,
            MaterialDetailsArgument(
                materialId,
                contentType,
                managerId

            )
        )
    }

    /**
     * Requires a non-null managerId; a null value throws NullPointerException at the !! before any
     * screen is pushed.
     */
    fun startEmployeeDetailsFromReport(
        employee: EmployeeListBean,
        headerData: HeaderData,
        managerId: Int?
    ) {
        startEmployeeDetailsScreen(
            employee,
            headerData,
            managerId!!
        )
    }

    /**
     * previousManagerId fills the same slot as managerId does in startEmployeeDetailsScreen, with
     * the same two true flags, so the two calls differ only in which id is passed.
     */
    fun startManagerDetailsScreen(
        employee: EmployeeListBean,
        headerData: HeaderData,
        previousManagerId: Int
    ) {
        forward(
            EmployeeDetailsScreen::class.java,
            EmployeeDetailsArgument(employee, headerData, previousManagerId, true, true)
        )
    }

    /**
     * Builds the same arguments as the ToEmployeeDetailsScreen branch of navigate, so a change
     * here should be mirrored there.
     */
    fun startEmployeeDetailsScreen(
        employee: EmployeeListBean,
        headerData: HeaderData,
        managerId: Int
    ) {
        forward(
            EmployeeDetailsScreen::class.java,
            EmployeeDetailsArgument(employee, headerData, managerId, true, true)
        )
    }

    /**
     * Pushes another MyTeamHomeScreen on top of the stack rather than as root, with false as the
     * first flag and the selected employee's id, bean and managerId.
     */
    fun startManagerTeamScreen(employee: EmployeeListBean, managerId: Int) {
        val args = EmployeesSelectedArgument(employee.id, employee, managerId)
        forward(MyTeamHomeScreen::class.java, MyTeamHomeArgument(false, args))
    }

    /**
     * Only the employee's id and name are taken from the bean; moduleId may be null.
     */
    fun startEmployeeMaterialsScreen(
        employee: EmployeeListBean,
        type: ResultType,
        moduleId: Int?,
        managerId: Int
    ) {
        forward(
            EmployeeMaterialsScreen::class.java,
            EmployeeMaterialsArg(
                employee.id,
                employee.name,
                type,
                moduleId,
                managerId
            )
        )
    }

    /**
     * The arguments are passed in the same order as the parameters.
     */
    fun startTestAnswersScreen(
        materialId: Int,
        contentType: String,
        userId: Int,
        managerId: Int
    ) {
        forward(
            AnswersAndroidScreen::class.java,
            AnswersArgument(
                materialId,
                contentType,
                userId,
                managerId
            )
        )
    }

    /**
     * enableActions decides two arguments: the second is -1 when true and 0 when false, and the
     * last repeats the flag itself. The category is null. Example: startRewardsScreen(5, true, 0)
     * gives (true, -1, null, 5, 0, false, true).
     */
    fun startRewardsScreen(userId: Int, enableActions: Boolean, managerId: Int) {
        val arguments = RewardsInfinityScreenArguments(
            true,
            if (enableActions) -1 else 0,
            null,
            userId,
            managerId,
            false,
            enableActions
        )

        forward(RewardsInfinityScreen::class.java, arguments)
    }

    /**
     * A null managerId is sent as -1 to the user-id form of EmployeeDetailsArgument.
     */
    fun startUserDetails(userId: Int, managerId: Int?) {
        forward(EmployeeDetailsScreen::class.java, EmployeeDetailsArgument(userId, managerId ?: -1))
    }

    /**
     * rewardAction is forwarded unchanged between a fixed true and a null argument.
     */
    fun startRewardDetailsScreen(
        reward: Reward,
        rewardAction: Int,
        userId: Int,
        managerId: Int
    ) {
        forward(
            RewardDetailsScreen::class.java,
            RewardDetailsArguments(
                reward,
                true,
                rewardAction,
                userId,
                null,
                managerId
            )
        )
    }

    /**
     * startReportScreen, startUsersActivityScreen and startAveragePassingScreen all build the same
     * ReportsArguments for ReportsScreen, so only the id tells the report apart.
     */
    fun startReportScreen(id: Int, managerId: Int?) {
        forward(ReportsScreen::class.java, ReportsArguments(id, managerId))
    }

    fun startUsersActivityScreen(id: Int, managerId: Int?) {
        forward(ReportsScreen::class.java, ReportsArguments(id, managerId))
    }

    fun startAveragePassingScreen(id: Int, managerId: Int?) {
        forward(ReportsScreen::class.java, ReportsArguments(id, managerId))
    }

    /**
     * Uses the same ReportsArguments type but opens ReportResultTestsScreen.
     */
    fun startTeamResultScreen(id: Int, managerId: Int?) {
        forward(ReportResultTestsScreen::class.java, ReportsArguments(id, managerId))
    }

    /**
     * Matches startRewardsScreen except that the category is passed instead of null. Example:
     * enableActions false gives 0 as the second argument and false as the last.
     */
    fun startRewardsCategoryDetailsScreen(category: Category, userId: Int, enableActions: Boolean, managerId: Int) {
        val arguments = RewardsInfinityScreenArguments(
            true,
            if (enableActions) -1 else 0,
            category,
            userId,
            managerId,
            false,
            enableActions
        )
        forward(RewardsInfinityScreen::class.java, arguments)
    }

    /**
     * The argument order differs from the parameter order (title, materialId, name, userId,
     * managerId, startDate), so two swapped Ints or Strings here would still compile.
     */
    fun startSurveyAnswersScreen(
        title: String,
        name: String,
        startDate: Long,
        materialId: Int,
        userId: Int,
        managerId: Int
    ) {
        forward(
            SurveyAnswersScreen::class.java,
            SurveyAnswerArg(
                title,
                materialId,
                name,
                userId,
                managerId,
                startDate
            )
        )
    }

    /**
     * selectedPosition is forwarded as the last argument, after the ids.
     */
    fun startSurveyQuestionDetailsScreen(materialId: Int, userId: Int, managerId: Int, selectedPosition: Int) {
        forward(
            SurveyAnswerDetailsScreen::class.java,
            SurveyAnswerDetailsArg(materialId, userId, managerId, selectedPosition)
        )
    }

    /**
     * Same argument type as the ToProgramDetailsScreen branch, but here userName is non-null and
     * needs no orEmpty.
     */
    fun startLearningProgramDetailsScreen(userName: String, userId: Int, managerId: Int, programId: Int) {
        forward(
            MyTeamProgramDetailsAndroidScreen::class.java,
            MyTeamProgramDetailsArg(userName, userId, managerId, programId)
        )
    }

    /**
     * programImage and materialId follow the same four leading values as in
     * startLearningProgramDetailsScreen.
     */
    fun startProgramTestAnswersScreen(
        userName: String,
        userId: Int,
        managerId: Int,
        programId: Int,
        programImage: Image,
        materialId: Int
    ) {
        forward(
            ProgramTestAnswersAndroidScreen::class.java,
            ProgramTestAnswersArg(userName, userId, managerId, programId, programImage, materialId)
        )
    }

    /**
     * Every parameter defaults to null. The first and last filter arguments are always null from
     * this method.
     */
    fun startEmployeesFilterScreen(managerId: Int? = null, groupId: Int? = null, groupType: String? = null) {
        val screen = if (isTablet) {
            EmployeesFilterTabletScreen::class.java
        } else {
            EmployeesFilterScreen::class.java
        }
        val arguments = EmployeesFilterArguments(
            null,
            managerId,
            groupId,
            groupType,
            null
        )

        forward(screen, arguments)
    }

    /**
     * Turns a LegacyNavigation into a push, or into back for the two list screens. Any type not
     * matched here, including navigations from other features, goes to super.navigate.
     */
    override fun navigate(navigation: Navigation) {
        when (navigation) {
            is ToMaterialStatusListScreen -> {
                val arguments = MaterialStatusListScreen.Arguments(
                    navigation.moduleId,
                    navigation.contentType,
                    navigation.id,
                    navigation.title,
                    navigation.managerId
                )
                forward(MaterialStatusListScreen::class.java, arguments)
            }

            is ToMaterialStatusAttemptsListScreen -> {
                val arguments = MaterialAttemptsListScreen.Arguments(
                    navigation.moduleId,
                    navigation.contentType,
                    navigation.id,
                    navigation.status,
                    navigation.managerId
                )
                forward(MaterialAttemptsListScreen::class.java, arguments)
            }

            is ToMaterialListScreen -> {
                // checking is copied from the navigation; toMaterialListScreen sets it from
                // whether contentTypes contains "task".
                val arguments = MaterialListScreen.Arguments(
                    navigation.moduleId,
                    navigation.contentTypes,
                    navigation.managerId,
                    navigation.title,
                    navigation.checking
                )
                // Return to the previous screen if it already shows the same list
                val currentScreen =
                    router.currentItemNode?.parent?.data?.item as? MaterialListScreen
                // The screen below the current one is read through the router's parent node, and
                // its presenter's arguments are compared with the new ones using their equals.
                val currentArguments = currentScreen?.presenter?.arguments

                // When they match, the user goes back instead of pushing a duplicate. Example:
                // list A, then details, then a request for list A again returns to the first A.
                if (currentArguments == arguments) {
                    back()
                    return
                }

                forward(MaterialListScreen::class.java, arguments)
            }

            is ToMaterialDetailsScreen -> {
                // Delegates so both entry points build identical MaterialDetailsArgument values.
                startMaterialDetailsScreen(navigation.id, navigation.type, navigation.managerId)
            }

            is ToFilterScreen -> {
                // The filter controller is handed to FilterScreen as is.
                forward(
                    FilterScreen::class.java,
                    FilterScreenArguments(navigation.filter)
                )
            }

            is ToTaskDetailsScreen -> {
                // The argument order is contentType, materialId, userId, attemptId, managerId,
                // which differs from the factory's field order only in naming.
                val arguments = TaskDetailsScreen.Arguments(
                    navigation.contentType,
                    navigation.materialId,
                    navigation.userId,
                    navigation.attemptId,
                    navigation.managerId
                )
                forward(TaskDetailsScreen::class.java, arguments)
            }

            is ToEmployeeDetailsScreen -> {
                // Same arguments as startEmployeeDetailsScreen, including both true flags.
                forward(
                    EmployeeDetailsScreen::class.java,
                    EmployeeDetailsArgument(
                        navigation.employee, navigation.headerData,
                        navigation.managerId, true, true
                    )
                )
            }

            is ToFilterSelectCategoryScreen -> {
                // selectedIds and the callback are passed unchanged into the screen's arguments.
                forward(
                    FilterSelectCategoryScreen::class.java,
                    FilterSelectCategoryScreen.Arguments(
                        navigation.moduleId,
                        navigation.managerId,
                        navigation.selectedIds,
                        navigation.callback
                    )
                )
            }

            is ToFilterSelectUserScreen -> {
                // Named arguments are used; note the receiving parameter is spelled manageId.
                val arguments = FilterSelectUserScreen.Arguments(
                    moduleId = navigation.moduleId,
                    manageId = navigation.managerId,
                    contentType = navigation.contentType,
                    selectedIds = navigation.selectedIds,
                    callback = navigation.callback
                )
                forward(FilterSelectUserScreen::class.java, arguments)
            }

            is ToCheckingScreen -> {
                // Same back-instead-of-duplicate rule as the material list: if the screen below is
                // a CheckRequiredListScreen with equal arguments, back is called.
                val arguments = CheckRequiredListScreen.Arguments(navigation.managerId, navigation.contentType)
                val currentScreen = router.currentItemNode?.parent?.data?.item as? CheckRequiredListScreen
                val currentArguments = currentScreen?.presenter?.arguments

                if (currentArguments == arguments) {
                    back()
                    return
                }

                forward(CheckRequiredListScreen::class.java, arguments)
            }

            is ToProgramDetailsScreen -> {
                // A null userName becomes an empty string, because MyTeamProgramDetailsArg takes a
                // non-null String.
                forward(
                    MyTeamProgramDetailsAndroidScreen::class.java,
                    MyTeamProgramDetailsArg(
                        navigation.userName.orEmpty(),
                        navigation.userId,
                        navigation.managerId,
                        navigation.programId
                    )
                )
            }

            is ToTrackDetailsScreen -> {
                // As in program details, a null userName becomes an empty string.
                forward(
                    TrackDetailsScreen::class.java,
                    TrackDetailsScreen.Arguments(
                        navigation.trackId,
                        navigation.userId,
                        navigation.managerId,
                        navigation.userName.orEmpty()
                    )
                )
            }

            is ToRewardActionsScreen -> {
                // Opens the reward actions screen with only the user and manager ids.
                forward(
                    FabsScreen::class.java,
                    FabsArg(
                        navigation.userId,
                        navigation.managerId
                    )
                )
            }

            else -> super.navigate(navigation)
        }
    }

    companion object {
        /**
         * Name of the mark that startHomeScreen attaches to the home screen.
         */
        const val MARK_HOME_SCREEN = "home"

        fun toMaterialDetailsScreen(id: Int, type: String, managerId: Int) =
            ToMaterialDetailsScreen(id, type, managerId)

        /**
         * checking is true only when an element equals "task" exactly. Example: ["test", "task"]
         * gives true, while ["test"] or ["tasks"] gives false.
         */
        fun toMaterialListScreen(
            moduleId: Int,
            contentTypes: List<String>,
            managerId: Int,
            title: String?
        ) = ToMaterialListScreen(
            moduleId, contentTypes, managerId, title, contentTypes.contains("task")
        )

        /**
         * Each to* factory only builds the matching navigation object; nothing is opened until
         * navigate receives it.
         */
        fun toFilterScreen(filter: FilterController<UnionFilter>) = ToFilterScreen(filter)

        fun toMaterialStatusListScreen(
            moduleId: Int,
            contentType: String,
            id: Int,
            title: String,
            managerId: Int
        ) = ToMaterialStatusListScreen(moduleId, contentType, id, title, managerId)

        fun toMaterialStatusAttemptsListScreen(
            moduleId: Int,
            contentType: String,
            id: Int,
            status: String,
            managerId: Int
        ) = ToMaterialStatusAttemptsListScreen(moduleId, contentType, id, status, managerId)

        fun toTaskDetailsScreen(
            contentType: String,
            materialId: Int,
            userId: Int,
            attemptId: Int,
            managerId: Int
        ) = ToTaskDetailsScreen(contentType, materialId, userId, attemptId, managerId)

        fun toEmployeeDetailsScreen(
            employee: EmployeeListBean,
            headerData: HeaderData,
            managerId: Int
        ) = ToEmployeeDetailsScreen(employee, headerData, managerId)

        fun toFilterSelectCategoryScreen(
            moduleId: Int,
            managerId: Int,
            selectedIds: List<Int>,
            callback: (List<Int>) -> Unit
        ) = ToFilterSelectCategoryScreen(moduleId, managerId, selectedIds, callback)

        fun toFilterSelectUserScreen(
            moduleId: Int,
            managerId: Int,
            contentType: String?,
            selectedIds: List<Int>,
            callback: (List<Int>) -> Unit
        ) = ToFilterSelectUserScreen(moduleId, managerId, contentType, selectedIds, callback)

        /**
         * The content type is fixed to "task"; start uses this with the current user's id.
         */
        fun toCheckingScreen(managerId: Int) = ToCheckingScreen(
            managerId, "task"
        )

        fun toProgramDetailsScreen(
            programId: Int,
            userId: Int,
            managerId: Int,
            userName: String?
        ) = ToProgramDetailsScreen(programId, userId, managerId, userName)

        fun toTrackDetailsScreen(
            trackId: Int,
            userId: Int,
            managerId: Int,
            userName: String?
        ) = ToTrackDetailsScreen(trackId, userId, managerId, userName)

        fun toRewardActions(userId: Int, managerId: Int) = ToRewardActionsScreen(
            userId, managerId
        )

        /**
         * The navigation classes are plain classes, not data classes, so navigate reads their
         * fields after type checks and never compares the objects themselves.
         */
        class ToMaterialDetailsScreen(
            val id: Int,
            val type: String,
            val managerId: Int,
        ) : LegacyNavigation()

        class ToMaterialListScreen(
            val moduleId: Int,
            val contentTypes: List<String>,
            val managerId: Int,
            val title: String?,
            val checking: Boolean
        ) : LegacyNavigation()

        class ToFilterScreen(val filter: FilterController<UnionFilter>) : LegacyNavigation()

        class ToMaterialStatusListScreen(
            val moduleId: Int,
            val contentType: String,
            val id: Int,
            val title: String,
            val managerId: Int
        ) : LegacyNavigation()

        class ToMaterialStatusAttemptsListScreen(
            val moduleId: Int,
            val contentType: String,
            val id: Int,
            val status: String,
            val managerId: Int
        ) : LegacyNavigation()

        class ToTaskDetailsScreen(
            val contentType: String,
            val materialId: Int,
            val userId: Int,
            val attemptId: Int,
            val managerId: Int,
        ) : LegacyNavigation()

        class ToEmployeeDetailsScreen(
            val employee: EmployeeListBean,
            val headerData: HeaderData,
            val managerId: Int
        ) : LegacyNavigation()

        /**
         * The callback travels inside this object into the screen's arguments.
         */
        class ToFilterSelectCategoryScreen(
            val moduleId: Int,
            val managerId: Int,
            val selectedIds: List<Int>,
            val callback: (List<Int>) -> Unit
        ) : LegacyNavigation()

        class ToFilterSelectUserScreen(
            val moduleId: Int,
            val managerId: Int,
            val contentType: String?,
            val selectedIds: List<Int>,
            val callback: (List<Int>) -> Unit
        ) : LegacyNavigation()

        /**
         * contentType is set to "task" by toCheckingScreen and then becomes part of the arguments
         * used in the duplicate-screen comparison.
         */
        class ToCheckingScreen(
            val managerId: Int,
            val contentType: String,
        ) : LegacyNavigation()

        /**
         * userName is nullable here; navigate replaces null with an empty string.
         */
        class ToProgramDetailsScreen(
            val programId: Int,
            val userId: Int,
            val managerId: Int,
            val userName: String?
        ) : LegacyNavigation()

        class ToTrackDetailsScreen(
            val trackId: Int,
            val userId: Int,
            val managerId: Int,
            val userName: String?
        ) : LegacyNavigation()

        /**
         * Carries only the two ids that FabsArg needs.
         */
        class ToRewardActionsScreen(
            val userId: Int,
            val managerId: Int
        ) : LegacyNavigation()
    }
}
