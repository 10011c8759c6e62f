/*
 * Routes navigation requests from the profile feature to screens. It either opens this feature's
 * own screens through the inherited BaseRouter calls (forward, setRoot), or formats a deeplink
 * string with another feature's formatter and hands it to the ModuleManager with forward or
 * replace. Callers can use the direct start* methods, or build a LegacyNavigation object with a
 * companion factory and pass it to navigate, whose branches mostly build the same arguments as a
 * matching start* method. start chooses the initial screen stack from an optional deeplink, and
 * toNotificationSystemSettings leaves the app for the system notification settings through an
 * Intent.
 */
package com.elberex.profile

import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ResultType
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.core.screens.cropper_screen.CropperScreenArguments
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.core.screens.profile.progress.month_focus_details.MonthFocusDetailsScreen
import com.elberex.core.screens.profile.progress.month_focus_details.MonthFocusDetailsScreenArguments
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.discover.deeplinks.DiscoverFormatter
import com.elberex.discover.deeplinks.DiscoverFormatterArguments
import com.elberex.events.deeplinks.EventCategory
import com.elberex.events.deeplinks.EventsFormatter
import com.elberex.events.deeplinks.EventsFormatterArguments
import com.elberex.gift_store.deeplinks.GiftStoreFormatter
import com.elberex.gift_store.deeplinks.GiftStoreFormatterArguments
import com.elberex.info.deeplinks.InfoFormatter
import com.elberex.info.deeplinks.InfoFormatterArguments
import com.elberex.learningprograms.ProgramsFeatureApi
import com.elberex.learningprograms.deeplinks.LearningItemsFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.myteam.deeplinks.MyTeamFormatter
import com.elberex.myteam.deeplinks.MyTeamFormatterArguments
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.profile.deeplinks.ProfilePage
import com.elberex.profile.deeplinks.ProfileParser
import com.elberex.profile.screens.dashboard.DashboardScreen
import com.elberex.profile.screens.deadline_content.DeadlineContentArguments
import com.elberex.profile.screens.deadline_content.DeadlineContentScreen
import com.elberex.profile.screens.downloads.DownloadsAndroidScreen
import com.elberex.profile.screens.edit.ProfileEditPhoneScreen
import com.elberex.profile.screens.favorites.FavoriteMaterialsListScreen
import com.elberex.profile.screens.info.InfoScreen
import com.elberex.profile.screens.profile.ProfileScreen
import com.elberex.profile.screens.profile_settings.ProfileSettingsScreen
import com.elberex.profile.screens.profile_settings.locale.ChangeContentLocaleScreen
import com.elberex.profile.screens.profile_settings.locale.ChangeInterfaceLocaleScreen
import com.elberex.profile.screens.search.GlobalSearchPagerScreen
import com.elberex.rating.deeplinks.RatingFormatter
import com.elberex.rating.deeplinks.RatingFormatterArguments
import com.elberex.results.deeplinks.ResultsFormatter
import com.elberex.results.deeplinks.ResultsFormatterArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.tasks.deeplinks.TasksFormatter
import com.elberex.tasks.deeplinks.TasksFormatterArguments
import com.elberex.tasks.deeplinks.WebUrlConsts

import javax.inject.Inject

/**
 * Receives the Router through injection and passes it on to BaseRouter; the parser and the lazily
 * resolved moduleManager are the only state this class holds itself.
 */
class ProfileAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
) : BaseRouter(router) {

    /**
     * One parser instance is reused for every call to start; it turns a Deeplink into data with a
     * page and a nextPage.
     */
    private val parser = ProfileParser()
    /**
     * Resolved through the lazy initializer on first access, not when the router is built. The
     * first start* method, navigate branch or openDeeplink call that needs it triggers the lookup,
     * and later accesses reuse the same instance.
     */
    private val moduleManager: ModuleManager by lazy(ProfileAndroidRouterSpecialInlinedLazyInjectClosure)

    /**
     * Passes the raw deeplink string straight to the ModuleManager without parsing it here, unlike
     * start, which parses a Deeplink with ProfileParser.
     */
    fun openDeeplink(deeplink: String) {
        moduleManager.forward(deeplink)
    }

    /**
     * Requests the ProgramsFeatureApi and DashboardFeatureApi instances from the application
     * assembly and discards the results. Both lookups run before BaseRouter handles the arguments.
     */
    override fun handleArguments(arguments: ModuleArguments?) {
        BaseApp.getApplication().assembly.getInstance(ProgramsFeatureApi::class.java)
        BaseApp.getApplication().assembly.getInstance(DashboardFeatureApi::class.java)
        super.handleArguments(arguments)
    }

    /**
     * Builds the initial stack through addScreenToBuffer. With no deeplink, or with a deeplink
     * whose page is anything but INFO, the dashboard becomes the root with the current module id
     * and is marked "home". For an INFO page, ProfileScreen is buffered first and at most one more
     * screen is buffered after it, chosen by nextPage.
     */
    override fun start(deeplink: Deeplink?) {
        when {
            deeplink != null -> {
                // Example: a deeplink parsed to page INFO and nextPage DOWNLOADS buffers
                // ProfileScreen followed by DownloadsAndroidScreen.
                val data = parser.parse(deeplink)
                if (data.page == ProfilePage.INFO) {
                    // ProfileScreen is added with forward rather than setRoot, so this branch sets
                    // no root and adds no "home" mark.
                    addScreenToBuffer { forward(ProfileScreen::class.java) }
                    when {
                        // Only FAVORITES, DOWNLOADS and SETTINGS add a second screen; any other
                        // nextPage leaves ProfileScreen as the last buffered screen.
                        data.nextPage == ProfilePage.FAVORITES -> addScreenToBuffer { forward(FavoriteMaterialsListScreen::class.java) }
                        data.nextPage == ProfilePage.DOWNLOADS -> addScreenToBuffer { forward(DownloadsAndroidScreen::class.java) }
                        data.nextPage == ProfilePage.SETTINGS -> addScreenToBuffer { forward(ProfileSettingsScreen::class.java) }
                    }
                } else addScreenToBuffer {
                    // module.id from BaseRouter goes into the dashboard arguments, exactly as in
                    // the null-deeplink branch below.
                    setRoot(
                        DashboardScreen::class.java, DashboardScreen.Arguments(
                            module.id
                        )
                    )
                    // The mark is added after setRoot, so it is attached to the dashboard that was
                    // just made current.
                    addMarkToCurrentScreen("home")
                }
            }
            else -> addScreenToBuffer {
                // Reached when deeplink is null; it produces the same dashboard root and "home"
                // mark as a non-INFO deeplink.
                setRoot(
                    DashboardScreen::class.java, DashboardScreen.Arguments(
                        module.id
                    )
                )
                addMarkToCurrentScreen("home")
            }
        }
    }

    /**
     * Opens this feature's downloads screen directly through BaseRouter.forward; no deeplink or
     * module id is involved.
     */
    fun startDownloadsScreen() {
        forward(DownloadsAndroidScreen::class.java)
    }

    /**
     * Opens one learning program by formatting a deeplink with isSkipHomeScreen set to true and
     * forwarding it through moduleManager. The overload taking categoryId and trackId uses
     * LearningItemsFormatter instead.
     */
    fun startLearningProgramScreen(moduleId: Int, learningProgramId: Int) {
        moduleManager.forward(
            LearningProgramFormatter().format(
                LearningProgramFormatterArguments(
                    moduleId = moduleId, learningProgramId = learningProgramId, isSkipHomeScreen = true
                )
            )
        )
    }

    /**
     * Only moduleId is set, so the formatter arguments' default values decide everything else in
     * the deeplink.
     */
    fun startLearningProgramsScreen(moduleId: Int) {
        moduleManager.forward(
            LearningProgramFormatter().format(
                LearningProgramFormatterArguments(moduleId = moduleId)
            )
        )
    }

    /**
     * Surveys map to AttestationCategory.INTERVIEWS. surveyId becomes the attestation id, and
     * isToast is true, as in the other single-item attestation methods.
     */
    fun startSurveyScreen(moduleId: Int, surveyId: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId = moduleId, category = AttestationCategory.INTERVIEWS, id = surveyId, isToast = true
                )
            )
        )
    }

    /**
     * Opens a single info material, so both categoryId and materialId are sent.
     * startInfoCategoryScreen sends only one of the two ids.
     */
    fun startInfoMaterialScreen(moduleId: Int, categoryId: Int, materialId: Int) {
        moduleManager.forward(
            InfoFormatter().format(
                InfoFormatterArguments(
                    moduleId = moduleId, categoryId = categoryId, materialId = materialId, isToast = true
                )
            )
        )
    }

    /**
     * Uses the same formatter and flags as startSurveyScreen, with the category switched to TESTS.
     */
    fun startTestScreen(moduleId: Int, testId: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId = moduleId, category = AttestationCategory.TESTS, id = testId, isToast = true
                )
            )
        )
    }

    /**
     * Builds exactly the same arguments as startCompetenciesScreen: category COMPETENCIES, the id,
     * and isToast true.
     */
    fun startCompetencyTestScreen(moduleId: Int, testId: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId = moduleId, category = AttestationCategory.COMPETENCIES, id = testId, isToast = true
                )
            )
        )
    }

    /**
     * Opens a single event with category Assigned, eventId set and isSingleScreen true.
     * startPlansScreen(moduleId, id) differs only in the category.
     */
    fun startEventScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
            EventsFormatter().format(
                EventsFormatterArguments(
                    moduleId = moduleId, category = EventCategory.Assigned, eventId = id, isSingleScreen = true
                )
            )
        )
    }

    /**
     * Uses the events formatter with EventCategory.Completed, so plans are routed as completed
     * events. The overload without an id opens the whole Completed list with replace instead of
     * forward.
     */
    fun startPlansScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
            EventsFormatter().format(
                EventsFormatterArguments(
                    moduleId = moduleId, category = EventCategory.Completed, eventId = id, isSingleScreen = true
                )
            )
        )
    }

    /**
     * Opens one task on the TASKS tab of the tasks feature with isToast true, while
     * startTasksScreen passes only moduleId. Here WebUrlConsts is the imported tasks-package type.
     */
    fun startTaskScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
            TasksFormatter().format(
                TasksFormatterArguments(
                    moduleId = moduleId,
                    tab = WebUrlConsts.Tab.TASKS,
                    taskId = id,
                    isToast = true,
                )
            )
        )
    }

    /**
     * Only moduleId is set, so neither a videoId nor the singleScreen flag goes into the discover
     * deeplink.
     */
    fun startDiscoverMainScreen(moduleId: Int) {
        moduleManager.forward(
            DiscoverFormatter().format(
                DiscoverFormatterArguments(moduleId = moduleId)
            )
        )
    }

    /**
     * discoverId is sent as videoId, together with singleScreen = true.
     */
    fun startDiscoverScreen(moduleId: Int, discoverId: Int) {
        moduleManager.forward(
            DiscoverFormatter().format(
                DiscoverFormatterArguments(moduleId = moduleId, videoId = discoverId, singleScreen = true)
            )
        )
    }

    /**
     * Only moduleId is set; tab, employee and manager are left at the argument defaults.
     */
    fun startMyTeamScreen(moduleId: Int) {
        moduleManager.forward(
            MyTeamFormatter().format(
                MyTeamFormatterArguments(moduleId = moduleId)
            )
        )
    }

    /**
     * Opens one employee on the USERS tab. The fully qualified myteam WebUrlConsts is needed
     * because the imported WebUrlConsts is the tasks one.
     */
    fun startEmployeeScreen(moduleId: Int, employeeId: Int, managerId: Int) {
        moduleManager.forward(
            MyTeamFormatter().format(
                MyTeamFormatterArguments(
                    moduleId = moduleId,
                    tab = com.elberex.myteam.deeplinks.WebUrlConsts.Tab.USERS,
                    employeeId = employeeId,
                    managerId = managerId,
                    isToast = true,
                )
            )
        )
    }

    /**
     * Overload taking the details argument. When args is null, both employeeId and managerId reach
     * the formatter as null; when only args.employee is null, just employeeId is null. Otherwise
     * both ids are read from args.
     */
    fun startEmployeeScreen(moduleId: Int, args: EmployeeDetailsArgument?) {
        moduleManager.forward(
            MyTeamFormatter().format(
                MyTeamFormatterArguments(
                    moduleId = moduleId,
                    tab = com.elberex.myteam.deeplinks.WebUrlConsts.Tab.USERS,
                    employeeId = args?.employee?.id,
                    managerId = args?.managerId,
                    isToast = true,
                )
            )
        )
    }

    /**
     * Opens the attestation feature with only moduleId, using forward. startTestsScreen builds the
     * same arguments but uses replace.
     */
    fun startTestsModule(moduleId: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId = moduleId
                )
            )
        )
    }

    /**
     * The screen opened here is ProfileEditPhoneScreen, forwarded with no arguments.
     */
    fun startEditPasswordScreen() {
        forward(ProfileEditPhoneScreen::class.java)
    }

    fun startProfileSettingsScreen() {
        forward(ProfileSettingsScreen::class.java)
    }

    /**
     * imagePath and callback travel together in CropperScreenArguments, so the cropper screen
     * receives the callback object directly instead of going through a deeplink.
     */
    fun startCropperScreen(imagePath: String, callback: CropperScreenCallback) {
        forward(CropperAndroidScreen::class.java, CropperScreenArguments(imagePath, callback))
    }

    /**
     * MessagesFormatterArguments is built positionally: moduleId first, then the MESSAGES tab from
     * the message_chat WebUrlConsts.
     */
    fun startMessages(moduleId: Int) {
        moduleManager.forward(
            MessagesFormatter().format(
                MessagesFormatterArguments(moduleId, com.elberex.message_chat.deeplinks.WebUrlConsts.Tab.MESSAGES)
            )
        )
    }

    /**
     * Uses moduleManager.replace rather than forward. startRatingDetailsScreen, which adds userId,
     * uses forward.
     */
    fun startRatingScreen(moduleId: Int) {
        moduleManager.replace(
            RatingFormatter().format(
                RatingFormatterArguments(moduleId = moduleId)
            )
        )
    }

    fun startRatingDetailsScreen(moduleId: Int, userId: Int) {
        moduleManager.forward(
            RatingFormatter().format(
                RatingFormatterArguments(moduleId = moduleId, userId = userId)
            )
        )
    }

    /**
     * Opens the KPI tab of the results feature with isToast true and no filter.
     */
    fun startResultsKpiScreen(moduleId: Int) {
        moduleManager.forward(
            ResultsFormatter().format(
                ResultsFormatterArguments(
                    moduleId = moduleId,
                    tab = com.elberex.results.deeplinks.WebUrlConsts.Tab.KPI,
                    isToast = true
                )
            )
        )
    }

    /**
     * Opens the LEARNING tab with a filter chosen from type. filterModuleId defaults to -1 and is
     * passed through unchanged. Example: type ResultType.Events with moduleId 5 and no
     * filterModuleId gives tab LEARNING, filter Events and filterModuleId -1.
     */
    fun startResultsScreen(moduleId: Int, type: ResultType, filterModuleId: Int = -1) {
        moduleManager.forward(
            ResultsFormatter().format(
                ResultsFormatterArguments(
                    moduleId = moduleId,
                    tab = com.elberex.results.deeplinks.WebUrlConsts.Tab.LEARNING,
                    filter = when (type) {
                        // Four ResultType values have a matching filter; any other value falls
                        // through to Filter.None.
                        ResultType.Test -> com.elberex.results.deeplinks.WebUrlConsts.Filter.Test
                        ResultType.Survey -> com.elberex.results.deeplinks.WebUrlConsts.Filter.Survey
                        ResultType.Events -> com.elberex.results.deeplinks.WebUrlConsts.Filter.Events
                        ResultType.LearningItems -> com.elberex.results.deeplinks.WebUrlConsts.Filter.LearningItems
                        else -> com.elberex.results.deeplinks.WebUrlConsts.Filter.None
                    },
                    filterModuleId = filterModuleId,
                    isToast = true
                )
            )
        )
    }

    /**
     * Opens the rewards screen without a category, since the third argument, the Category, is
     * null.
     */
    fun startProfileRewardsScreen() {
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(false, 0, null, null, null)
        )
    }

    /**
     * Passes a new Category built from the given id and name with count -1, not the category
     * object itself, so only id and name reach the screen. Example: a category with id 7 and name
     * "Books" becomes Category(7, "Books", -1).
     */
    fun startRewardsCategoryDetailsScreen(category: Category) {
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                false, 0, Category(category.id, category.name, -1), null, null
            )
        )
    }

    /**
     * The arguments are created with their defaults, so no data from the caller is passed.
     */
    fun startMonthFocusDetailsScreen() {
        forward(
            MonthFocusDetailsScreen::class.java, MonthFocusDetailsScreenArguments()
        )
    }

    /**
     * With skipHomeScreen true, the favorites list becomes the root through setRoot; otherwise it
     * is opened with forward. The navigate branch for ToFavoritesScreen always forwards.
     */
    fun startFavoritesScreen(skipHomeScreen: Boolean = false) {
        if (skipHomeScreen) {
            setRoot(FavoriteMaterialsListScreen::class.java)
        } else {
            forward(FavoriteMaterialsListScreen::class.java)
        }
    }

    /**
     * Opens this feature's InfoScreen, not the info feature module; startInfoScreen and the other
     * info methods go through InfoFormatter and moduleManager.
     */
    fun startInfoUserScreen() {
        forward(InfoScreen::class.java)
    }

    /**
     * isInteractive (default true) decides which formatter field receives id: true sends it as
     * subType, false as categoryId. Example: id 12 with isInteractive false yields
     * InfoFormatterArguments(moduleId, categoryId = 12, isToast = true).
     */
    fun startInfoCategoryScreen(moduleId: Int, id: Int, isInteractive: Boolean = true) {
        moduleManager.forward(
            InfoFormatter().format(
                if (isInteractive)
                    InfoFormatterArguments(
                        moduleId = moduleId,
                        subType = id,
                        isToast = true
                    )
                else InfoFormatterArguments(
                    moduleId = moduleId,
                    categoryId = id,
                    isToast = true,
                )
            )
        )
    }

    /**
     * Opens the info feature with only moduleId set.
     */
    fun startInfoScreen(moduleId: Int) {
        moduleManager.forward(
            InfoFormatter().format(
                InfoFormatterArguments(moduleId = moduleId)
            )
        )
    }

    fun startCompetenciesScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId = moduleId, category = AttestationCategory.COMPETENCIES, id = id, isToast = true
                )
            )
        )
    }

    /**
     * Overload of startLearningProgramScreen taking nullable categoryId and trackId. It formats
     * with LearningItemsFormatter and its nested Arguments instead of LearningProgramFormatter,
     * still with isSkipHomeScreen true.
     */
    fun startLearningProgramScreen(moduleId: Int, categoryId: Int?, trackId: Int?) {
        moduleManager.forward(
            LearningItemsFormatter().format(
                LearningItemsFormatter.Arguments(moduleId = moduleId, categoryId = categoryId, trackId = trackId, isSkipHomeScreen = true)
            )
        )
    }

    /**
     * The list methods from here through startPlansScreen(moduleId) all hand the deeplink to
     * moduleManager.replace rather than forward.
     */
    fun startTestsScreen(moduleId: Int) {
        moduleManager.replace(
            AttestationFormatter().format(
                AttestationFormatterArguments(moduleId = moduleId)
            )
        )
    }

    /**
     * Lists surveys, meaning category INTERVIEWS with no id.
     */
    fun startSurveysScreen(moduleId: Int) {
        moduleManager.replace(
            AttestationFormatter().format(
                AttestationFormatterArguments(moduleId = moduleId, category = AttestationCategory.INTERVIEWS)
            )
        )
    }

    fun startCompetencyTestsScreen(moduleId: Int) {
        moduleManager.replace(
            AttestationFormatter().format(
                AttestationFormatterArguments(
                    moduleId = moduleId, category = AttestationCategory.COMPETENCIES
                )
            )
        )
    }

    /**
     * Lists Assigned events, while startPlansScreen(moduleId) lists Completed ones with the same
     * formatter.
     */
    fun startEventsScreen(moduleId: Int) {
        moduleManager.replace(
            EventsFormatter().format(EventsFormatterArguments(moduleId = moduleId, category = EventCategory.Assigned))
        )
    }

    fun startPlansScreen(moduleId: Int) {
        moduleManager.replace(
            EventsFormatter().format(
                EventsFormatterArguments(moduleId = moduleId, category = EventCategory.Completed)
            )
        )
    }

    /**
     * Unlike the list methods just above, the tasks list is opened with forward.
     */
    fun startTasksScreen(moduleId: Int) {
        moduleManager.forward(
            TasksFormatter().format(TasksFormatterArguments(moduleId = moduleId))
        )
    }

    /**
     * Opens the gift store with only moduleId; startGiftShopScreen adds an item id and isToast.
     */
    fun startGiftsShopScreen(moduleId: Int) {
        moduleManager.forward(
            GiftStoreFormatter().format(
                GiftStoreFormatterArguments(moduleId = moduleId)
            )
        )
    }

    fun startGiftShopScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
            GiftStoreFormatter().format(
                GiftStoreFormatterArguments(
                    moduleId = moduleId,
                    id = id,
                    isToast = true
                )
            )
        )
    }

    /**
     * title and items go straight into DeadlineContentArguments, and the list is passed as given.
     */
    fun startDeadlineContentScreen(title: String, items: List<ComponentData>) {
        forward(
            DeadlineContentScreen::class.java,
            DeadlineContentArguments(title = title, items = items)
        )
    }

    /**
     * Opens the system notification settings for the given app package. If getActivity() returns
     * null, nothing is started. Any Throwable raised while building or starting the intent is
     * caught and only printed, so callers never see an error.
     */
    fun toNotificationSystemSettings(packageName: String, uid: Int) {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            // Below Android O the extras use the keys "app_package" and "app_uid". From O on, only
            // Settings.EXTRA_APP_PACKAGE is set and uid goes unused. Example: on API 25 both
            // packageName and uid are attached, on API 26 only packageName.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", uid)
            } else {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            }
            getActivity()?.let {
                ContextCompat.startActivity(it, intent, null)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Dispatches the companion's LegacyNavigation subclasses by type and reads their fields to
     * build the route. Any Navigation not matched here goes to BaseRouter.navigate.
     */
    override fun navigate(navigation: Navigation) {
        // Branches that name a screen class open this feature's screens with forward; branches
        // that call moduleManager format a deeplink for another feature. ToLearningItem is the
        // only branch that sends programId, and ToRatingScreen is the only one that uses replace.
        when (navigation) {
            is ToChangeInterfaceLocaleScreen -> forward(
                ChangeInterfaceLocaleScreen::class.java
            )
            is ToChangeContentLocaleScreen -> forward(
                ChangeContentLocaleScreen::class.java
            )
            is ToLearningItem -> moduleManager.forward(
                LearningItemsFormatter().format(
                    LearningItemsFormatter.Arguments(
                        moduleId = navigation.moduleId,
                        trackId = navigation.trackId,
                        programId = navigation.programId,
                        isSkipHomeScreen = true
                    )
                )
            )
            is ToResultsKpiScreen -> moduleManager.forward(
                ResultsFormatter().format(
                    ResultsFormatterArguments(
                        moduleId = navigation.moduleId,
                        tab = com.elberex.results.deeplinks.WebUrlConsts.Tab.KPI,
                        isToast = true
                    )
                )
            )
            is ToRewadsCategoryDetailsScreen -> forward(
                RewardsInfinityScreen::class.java,
                RewardsInfinityScreenArguments(
                    false,
                    0,
                    Category(
                        id = navigation.id,
                        name = navigation.name,
                        count = -1
                    ),
                    null,
                    null
                )
            )
            is ToProfileRewardsScreen -> forward(
                RewardsInfinityScreen::class.java,
                RewardsInfinityScreenArguments(false, 0, null, null, null)
            )
            is ToResultsScreen -> moduleManager.forward(
                ResultsFormatter().format(
                    ResultsFormatterArguments(
                        moduleId = navigation.moduleId,
                        tab = com.elberex.results.deeplinks.WebUrlConsts.Tab.LEARNING,
                        filter = when (navigation.type) {
                            // Same ResultType-to-filter mapping as startResultsScreen; any
                            // unlisted type maps to Filter.None.
                            ResultType.Test -> com.elberex.results.deeplinks.WebUrlConsts.Filter.Test
                            ResultType.Survey -> com.elberex.results.deeplinks.WebUrlConsts.Filter.Survey
                            ResultType.Events -> com.elberex.results.deeplinks.WebUrlConsts.Filter.Events
                            ResultType.LearningItems -> com.elberex.results.deeplinks.WebUrlConsts.Filter.LearningItems
                            else -> com.elberex.results.deeplinks.WebUrlConsts.Filter.None
                        },
                        filterModuleId = navigation.filterModuleId,
                        isToast = true
                    )
                )
            )
            is ToMyTeamScreen -> moduleManager.forward(
                MyTeamFormatter().format(
                    MyTeamFormatterArguments(moduleId = navigation.moduleId)
                )
            )
            is ToDiscoverScreen -> moduleManager.forward(
                DiscoverFormatter().format(
                    DiscoverFormatterArguments(moduleId = navigation.moduleId, videoId = navigation.id, singleScreen = true)
                )
            )
            is ToDiscoverMainScreen -> moduleManager.forward(
                DiscoverFormatter().format(
                    DiscoverFormatterArguments(moduleId = navigation.moduleId)
                )
            )
            is ToMonthFocusDetailsScreen -> forward(
                MonthFocusDetailsScreen::class.java,
                MonthFocusDetailsScreenArguments()
            )
            is ToSurveyScreen -> moduleManager.forward(
                AttestationFormatter().format(
                    AttestationFormatterArguments(
                        moduleId = navigation.moduleId,
                        category = AttestationCategory.INTERVIEWS,
                        id = navigation.id,
                        isToast = true
                    )
                )
            )
            is ToTestScreen -> moduleManager.forward(
                AttestationFormatter().format(
                    AttestationFormatterArguments(
                        moduleId = navigation.moduleId,
                        category = AttestationCategory.TESTS,
                        id = navigation.id,
                        isToast = true
                    )
                )
            )
            is ToTestMainScreen -> moduleManager.forward(
                AttestationFormatter().format(
                    AttestationFormatterArguments(moduleId = navigation.moduleId)
                )
            )
            is ToInfoMaterialScreen -> moduleManager.forward(
                InfoFormatter().format(
                    InfoFormatterArguments(
                        moduleId = navigation.moduleId,
                        categoryId = navigation.categoryId,
                        materialId = navigation.id,
                        isToast = true
                    )
                )
            )
            is ToRatingDetailsScreen -> moduleManager.forward(
                RatingFormatter().format(
                    RatingFormatterArguments(moduleId = navigation.moduleId, userId = navigation.id)
                )
            )
            is ToRatingScreen -> moduleManager.replace(
                RatingFormatter().format(
                    RatingFormatterArguments(moduleId = navigation.moduleId)
                )
            )
            is ToFavoritesScreen -> forward(FavoriteMaterialsListScreen::class.java)
            is ToGiftShopScreen -> moduleManager.forward(
                GiftStoreFormatter().format(
                    GiftStoreFormatterArguments(
                        moduleId = navigation.moduleId,
                        id = navigation.id,
                        isToast = true
                    )
                )
            )
            is ToInfoCategoryScreen -> moduleManager.forward(
                InfoFormatter().format(
                    if (navigation.isInteractive)
                        InfoFormatterArguments(moduleId = navigation.moduleId, subType = navigation.id, isToast = true)
                    else InfoFormatterArguments(moduleId = navigation.moduleId, categoryId = navigation.id, isToast = true)
                )
            )
            is ToEventScreen -> moduleManager.forward(
                EventsFormatter().format(
                    EventsFormatterArguments(
                        moduleId = navigation.moduleId,
                        category = EventCategory.Assigned,
                        eventId = navigation.id,
                        isSingleScreen = true
                    )
                )
            )
            is ToCompetenciesScreen -> moduleManager.forward(
                AttestationFormatter().format(
                    AttestationFormatterArguments(
                        moduleId = navigation.moduleId,
                        category = AttestationCategory.COMPETENCIES,
                        id = navigation.id,
                        isToast = true
                    )
                )
            )
            is ToTaskScreen -> moduleManager.forward(
                TasksFormatter().format(
                    TasksFormatterArguments(
                        moduleId = navigation.moduleId,
                        tab = WebUrlConsts.Tab.TASKS,
                        taskId = navigation.id,
                        isToast = true
                    )
                )
            )
            is ToInfoUserScreen -> forward(InfoScreen::class.java)
            is ToDownloadsScreen -> forward(DownloadsAndroidScreen::class.java)
            is ToProfileSettingsScreen -> forward(ProfileSettingsScreen::class.java)
            is ToDeadlineContentScreen -> forward(
                DeadlineContentScreen::class.java,
                DeadlineContentArguments(
                    title = navigation.name,
                    items = navigation.items
                )
            )
            is ToEmployeeScreen -> moduleManager.forward(
                MyTeamFormatter().format(
                    MyTeamFormatterArguments(
                        moduleId = navigation.moduleId,
                        tab = com.elberex.myteam.deeplinks.WebUrlConsts.Tab.USERS,
                        employeeId = navigation.employeeId,
                        managerId = navigation.managerId,
                        isToast = true
                    )
                )
            )
            is ToMessagesScreen -> moduleManager.forward(
                MessagesFormatter().format(
                    MessagesFormatterArguments(
                        moduleId = navigation.moduleId,
                        tab = com.elberex.message_chat.deeplinks.WebUrlConsts.Tab.MESSAGES
                    )
                )
            )
            is ToProfileScreen -> forward(ProfileScreen::class.java)
            is ToGlobalSearchScreen -> forward(GlobalSearchPagerScreen::class.java)
            else -> super.navigate(navigation)
        }
    }

    /**
     * Factory functions and the navigation classes they create; callers pass the objects to
     * navigate, which matches on the class. Each factory only calls one class's constructor and
     * passes its parameters through unchanged.
     */
    companion object {

        fun toChangeInterfaceLocaleScreen() = ToChangeInterfaceLocaleScreen()
        fun toChangeContentLocaleScreen() = ToChangeContentLocaleScreen()
        /**
         * trackId and programId may be null; they reach LearningItemsFormatter.Arguments as they
         * are.
         */
        fun toLearningItem(moduleId: Int, trackId: Int?, programId: Int?) = ToLearningItem(moduleId, trackId, programId)
        fun toResultsKpiScreen(moduleId: Int) = ToResultsKpiScreen(moduleId)
        /**
         * Returns a ToRewadsCategoryDetailsScreen; in navigate its id and name become a Category
         * with count -1.
         */
        fun toRewardsCategoryDetailsScreen(id: Int, name: String) = ToRewadsCategoryDetailsScreen(id, name)
        fun toProfileRewardsScreen() = ToProfileRewardsScreen()
        /**
         * filterModuleId defaults to -1 here, as in startResultsScreen. ToResultsScreen itself has
         * no default, so direct constructor calls must pass it.
         */
        fun toResultsScreen(moduleId: Int, type: ResultType, filterModuleId: Int = -1) = ToResultsScreen(moduleId, type, filterModuleId)
        fun toMyTeamScreen(moduleId: Int) = ToMyTeamScreen(moduleId)
        fun toDiscoverMainScreen(moduleId: Int) = ToDiscoverMainScreen(moduleId)
        fun toDiscoverScreen(moduleId: Int, id: Int) = ToDiscoverScreen(moduleId, id)
        fun toMonthFocusDetailsScreen() = ToMonthFocusDetailsScreen()
        fun toSurveyScreen(moduleId: Int, id: Int) = ToSurveyScreen(moduleId, id)
        fun toTestScreen(moduleId: Int, id: Int) = ToTestScreen(moduleId, id)
        fun toTestMainScreen(moduleId: Int) = ToTestMainScreen(moduleId)
        fun toInfoUserScreen() = ToInfoUserScreen()
        /**
         * id is the material id, and categoryId is sent alongside it as in
         * startInfoMaterialScreen.
         */
        fun toInfoMaterialScreen(moduleId: Int, categoryId: Int, id: Int) = ToInfoMaterialScreen(moduleId, categoryId, id)
        /**
         * isInteractive defaults to true in both the factory and ToInfoCategoryScreen.
         */
        fun toInfoCategoryScreen(moduleId: Int, id: Int, isInteractive: Boolean = true) = ToInfoCategoryScreen(moduleId, id, isInteractive)
        fun toRatingDetailsScreen(moduleId: Int, id: Int) = ToRatingDetailsScreen(moduleId, id)
        fun toRatingScreen(moduleId: Int) = ToRatingScreen(moduleId)
        fun toFavoritesScreen() = ToFavoritesScreen()
        fun toGiftShopScreen(moduleId: Int, id: Int) = ToGiftShopScreen(moduleId, id)
        fun toEventScreen(moduleId: Int, id: Int) = ToEventScreen(moduleId, id)
        fun toCompetenciesScreen(moduleId: Int, id: Int) = ToCompetenciesScreen(moduleId, id)
        fun toTaskScreen(moduleId: Int, id: Int) = ToTaskScreen(moduleId, id)
        fun toDownloadsScreen() = ToDownloadsScreen()
        fun toProfileSettingsScreen() = ToProfileSettingsScreen()
        fun toDeadlineContentScreen(name: String, items: List<ComponentData>) = ToDeadlineContentScreen(name, items)
        /**
         * Unlike the nullable-argument overload of startEmployeeScreen, both ids here are non-null
         * Ints.
         */
        fun toEmployeeScreen(moduleId: Int, employeeId: Int, managerId: Int) = ToEmployeeScreen(moduleId, employeeId, managerId)
        fun toMessagesScreen(moduleId: Int) = ToMessagesScreen(moduleId)
        fun toProfileScreen() = ToProfileScreen()
        fun toGlobalSearchScreen() = ToGlobalSearchScreen()

        /**
         * Classes without fields are matched in navigate by type alone. Since they are plain
         * classes rather than objects, each factory call creates a new instance.
         */
        class ToChangeInterfaceLocaleScreen : LegacyNavigation()
        class ToChangeContentLocaleScreen : LegacyNavigation()
        class ToLearningItem(val moduleId: Int, val trackId: Int?, val programId: Int?) : LegacyNavigation()
        class ToResultsKpiScreen(val moduleId: Int) : LegacyNavigation()
        class ToRewadsCategoryDetailsScreen(val id: Int, val name: String) : LegacyNavigation()
        class ToProfileRewardsScreen() : LegacyNavigation()
        /**
         * type selects the results filter in navigate, and filterModuleId is forwarded unchanged.
         */
        class ToResultsScreen(val moduleId: Int, val type: ResultType, val filterModuleId: Int) : LegacyNavigation()
        class ToMyTeamScreen(val moduleId: Int) : LegacyNavigation()
        class ToDiscoverMainScreen(val moduleId: Int) : LegacyNavigation()
        class ToDiscoverScreen(val moduleId: Int, val id: Int) : LegacyNavigation()
        class ToMonthFocusDetailsScreen() : LegacyNavigation()
        class ToSurveyScreen(val moduleId: Int, val id: Int) : LegacyNavigation()
        class ToTestScreen(val moduleId: Int, val id: Int) : LegacyNavigation()
        class ToTestMainScreen(val moduleId: Int) : LegacyNavigation()
        class ToInfoMaterialScreen(val moduleId: Int, val categoryId: Int, val id: Int) : LegacyNavigation()
        class ToRatingDetailsScreen(val moduleId: Int, val id: Int) : LegacyNavigation()
        class ToRatingScreen(val moduleId: Int) : LegacyNavigation()
        class ToFavoritesScreen() : LegacyNavigation()
        class ToGiftShopScreen(val moduleId: Int, val id: Int) : LegacyNavigation()
        /**
         * isInteractive decides in navigate whether id is sent as subType (true) or categoryId
         * (false).
         */
        class ToInfoCategoryScreen(val moduleId: Int, val id: Int, val isInteractive: Boolean = true) : LegacyNavigation()
        class ToEventScreen(val moduleId: Int, val id: Int) : LegacyNavigation()
        class ToCompetenciesScreen(val moduleId: Int, val id: Int) : LegacyNavigation()
        class ToTaskScreen(val moduleId: Int, val id: Int) : LegacyNavigation()
        class ToInfoUserScreen() : LegacyNavigation()
        class ToDownloadsScreen() : LegacyNavigation()
        class ToProfileSettingsScreen() : LegacyNavigation()
        /**
         * name becomes the title field of DeadlineContentArguments in navigate.
         */
        class ToDeadlineContentScreen(val name: String, val items: List<ComponentData>) : LegacyNavigation()
        class ToEmployeeScreen(val moduleId: Int, val employeeId: Int, val managerId: Int) : LegacyNavigation()
        class ToMessagesScreen(val moduleId: Int) : LegacyNavigation()
        class ToProfileScreen() : LegacyNavigation()
        class ToGlobalSearchScreen : LegacyNavigation()
    }
}
