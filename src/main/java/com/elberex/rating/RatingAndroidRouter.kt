/*
 * Drives navigation for the rating area. It picks phone or tablet screens, rebuilds the screen
 * stack from an incoming rating deeplink, and hands navigation into other modules to the module
 * manager as formatted deeplinks. Screens inside this module open through BaseRouter's setRoot and
 * forward, reached via the reified helpers at the bottom that turn a type parameter into its
 * class. On tablets, user details are not pushed as a new screen; they are shown in the right pane
 * of the backstack entry marked "home", when that entry is a dual-pane screen.
 */
package com.elberex.rating

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.events.deeplinks.EventsFormatter
import com.elberex.events.deeplinks.EventsFormatterArguments
import com.elberex.modules.ModuleManager
import com.elberex.rating.deeplinks.RatingParser
import com.elberex.rating.screens.conditions.ConditionsAndroidScreen
import com.elberex.rating.screens.conditions.ConditionsArguments
import com.elberex.rating.screens.conditions.ConditionsTabletAndroidScreen
import com.elberex.rating.screens.detalization.DetalizationArguments
import com.elberex.rating.screens.detalization.DetalizationScreen
import com.elberex.rating.screens.main.RatingAndroidScreen
import com.elberex.rating.screens.main.tablet.RatingMainTabletScreen
import com.elberex.results.deeplinks.ResultsFormatter
import com.elberex.results.deeplinks.ResultsFormatterArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.routing.ScreenRouterState
import com.elberex.tasks.deeplinks.TasksFormatter
import com.elberex.tasks.deeplinks.TasksFormatterArguments
import com.elberex.tasks.deeplinks.WebUrlConsts
import javax.inject.Inject

class RatingAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @IsTablet private val isTablet: Boolean
) : BaseRouter(router) {

    /**
     * Looked up in the application assembly on first use rather than at construction, so a router
     * that never opens another module never looks it up.
     */
    private val moduleManager by lazy { BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java) }

    /**
     * Turns a rating deeplink into a result whose badgeId and userId decide which extra steps
     * start() queues.
     */
    private val parser = RatingParser()

    /**
     * Opens the tablet conditions screen when isTablet is true and the phone one otherwise, both
     * with the same id.
     */
    fun startConditionsScreen(id: Int) {
        forward<ConditionsAndroidScreen, ConditionsTabletAndroidScreen, ConditionsArguments>(
            isTablet,
            ConditionsArguments(id)
        )
    }

    /**
     * With a deeplink, queues the root screen first, then a reward detail step if badgeId is set,
     * then a user detail step if userId is set, so a link with both gives three buffered steps in
     * that order. With null, only the root is queued. Each step is handed to addScreenToBuffer as
     * a block rather than run here.
     */
    override fun start(deeplink: Deeplink?) {
        deeplink?.let {
            parser.parse(it).apply {
                addScreenToBuffer {
                    if (isTablet) {
                        setRoot<RatingMainTabletScreen>()
                    } else {
                        setRoot<RatingAndroidScreen>()
                    }

                }
                badgeId?.let { addScreenToBuffer { startRewardDetailizationScreen(it, null) } }
                userId?.let {
                    addScreenToBuffer {
                        if (isTablet) {
                            // On tablets the details are shown in the right pane of the home screen
                            val screen = router.findEntryByMark("home").item
                            // If the home entry is not a dual-pane screen, this step does nothing
                            // on a tablet.
                            if (screen is DualPaneScreen) {
                                screen.setArgumentsToRight(DetalizationArguments(it))
                            }
                        } else {
                            forward<DetalizationScreen>(
                                DetalizationArguments(it)
                            )
                        }

                    }
                }
            }
        }
        if (deeplink == null) {
            addScreenToBuffer {
                if (isTablet) {
                    setRoot<RatingMainTabletScreen>()
                } else {
                    setRoot<RatingAndroidScreen>()
                }
            }
        }
    }

    /**
     * fromModuleName has to be non-null: the !! throws NullPointerException otherwise, even though
     * the parameter type allows null. The two unnamed positional arguments are passed as null and
     * false.
     */
    fun startRewardsCategoryScreen(isBoss: Boolean, details: Int, category: Category?, userId: Int?, fromModuleName: String?) {

        val args = RewardsInfinityScreenArguments(
            isBoss = isBoss,
            details = details,
            category = category,
            userId = userId,
            null,
            isRating = false,
            false,
            fromModuleName = fromModuleName!!
        )
        forward<RewardsInfinityScreen, RewardsInfinityScreenArguments>(args)
    }

    /**
     * On a tablet only the right pane of the home entry is updated and nothing is pushed. On a
     * phone a new DetalizationScreen is opened.
     */
    fun startDetalizationScreen(userId: Int) {
        val args = DetalizationArguments(userId)
        if (isTablet) {
            val dualPaneScreen = router.findEntryByMark("home").item
            val dualPaneBackstackEntry = router.currentItem
            if (dualPaneScreen is DualPaneScreen) {
                dualPaneScreen.setArgumentsToRight(args)
            }
        } else {
            forward<DetalizationScreen>(args)
        }

    }

    /**
     * Opens an attestation item in its own module. Unlike startSurveyScreen, it passes no
     * category.
     */
    fun startTestScreen(moduleId: Int, materialId: Int) {
        val formatter = AttestationFormatter()
        val deeplink =
            formatter.format(
                AttestationFormatterArguments(
                    moduleId = moduleId,
                    id = materialId,
                    isToast = true
                )
            )
        moduleManager.forward(deeplink)
    }

    /**
     * Takes the same route as startTestScreen, with the interviews category added to the
     * arguments.
     */
    fun startSurveyScreen(moduleId: Int, materialId: Int) {
        val formatter = AttestationFormatter()
        val deeplink =
            formatter.format(
                AttestationFormatterArguments(
                    category = AttestationCategory.INTERVIEWS,
                    moduleId = moduleId,
                    id = materialId,
                    isToast = true
                )
            )
        moduleManager.forward(deeplink)
    }

    /**
     * The caller's tab goes into the tasks deeplink together with fromOtherModule = true, as with
     * the KPI link below.
     */
    fun startTaskScreen(moduleId: Int, materialId: Int, tab: WebUrlConsts.Tab) {
        val formatter = TasksFormatter()
        val deeplink =
            formatter.format(
                TasksFormatterArguments(
                    moduleId = moduleId,
                    materialId = materialId,
                    tab = tab,
                    fromOtherModule = true
                )
            )
        moduleManager.forward(deeplink)
    }

    /**
     * The material id is sent as the eventId, and the link asks for a single-screen event view.
     */
    fun startEventScreen(moduleId: Int, materialId: Int) {
        val formatter = EventsFormatter()
        val deeplink =
            formatter.format(
                EventsFormatterArguments(
                    moduleId = moduleId,
                    eventId = materialId,
                    isSingleScreen = true
                )
            )
        moduleManager.forward(deeplink)
    }

    /**
     * data has to be non-null, since the !! throws NullPointerException on null. The two unnamed
     * middle arguments are passed as null.
     */
    fun startRewardDetailsScreen(data: Reward?, isBoss: Boolean, details: Int, managerId: Int?) {
        val args = RewardDetailsArguments(
            badgeData = data!!,
            isBoss = isBoss,
            details = details,
            null,
            null,
            managerId = managerId
        )
        forward<RewardDetailsScreen, RewardDetailsArguments>(args)
    }

    //Для MY Rewards
    fun startRewardsCategoryDetailsScreen(category: Category?, userId: Int?, fromModuleName: String?) {

        // Same arguments as startRewardsCategoryScreen, but isBoss is fixed to false and details
        // to 0; fromModuleName still has to be non-null.
        val args = RewardsInfinityScreenArguments(
            isBoss = false,
            details = 0,
            category = category,
            userId = userId,
            null,
            isRating = false,
            false,
            fromModuleName = fromModuleName!!
        )
        forward<RewardsInfinityScreen, RewardsInfinityScreenArguments>(args)
    }

    //Для чужих Rewards
    fun startRewardsCategoryDetailsOtherUsersScreen(
        category: Category?,
        userId: Int?,
        isRating: Boolean?,
                fromModuleName: String?) {

        // isRating and fromModuleName both have to be non-null here; either one being null throws
        // NullPointerException through !!.
        val args = RewardsInfinityScreenArguments(
            isBoss = false,
            details = 0,
            category = category,
            userId = userId,
            null,
            isRating = isRating!!,
            false,
            fromModuleName = fromModuleName!!
        )
        forward<RewardsInfinityScreen, RewardsInfinityScreenArguments>(args)
    }

    /**
     * Uses the results module's own WebUrlConsts.Tab, not the tasks one imported above, to select
     * the KPI tab for kpiId.
     */
    fun startResultsKpiScreen(moduleId: Int, kpiId: Int) {
        val formatter = ResultsFormatter()
        val deeplink = formatter.format(
            ResultsFormatterArguments(
                tab = com.elberex.results.deeplinks.WebUrlConsts.Tab.KPI,
                moduleId = moduleId,
                kpiId = kpiId,
                fromOtherModule = true
            )
        )
        moduleManager.forward(deeplink)
    }

    /**
     * Returns null, so this router supplies no ScreenRouterState of its own.
     */
    override fun createState(): ScreenRouterState? {
        return null
    }

    fun startProfileScreen() {
    }

    /**
     * Makes S the root screen with null arguments.
     */
    private inline fun <reified S : Screen<*, *, *, *, *>> setRoot() = setRoot(S::class.java, null)

    private inline fun <reified S : Screen<*, *, *, *, *>> forward(arguments: ScreenArguments) =
        forward(S::class.java, arguments)

    /**
     * This overload and the one-argument forward above both erase to forward(ScreenArguments) on
     * the JVM, so the JvmName keeps their signatures apart.
     */
    @JvmName("forwardWithArguments")
    private inline fun <reified S : Screen<*, *, *, *, *>, A : ScreenArguments> forward(arguments: A) =
        forward(S::class.java, arguments)

    /** Opens [T] on a tablet and [P] on a phone. */
    @JvmName("forwardPhoneOrTablet")
    private inline fun <reified P : Screen<*, *, *, *, *>, reified T : Screen<*, *, *, *, *>, A : ScreenArguments> forward(
        isTablet: Boolean,
        arguments: A
    ) = forward(if (isTablet) T::class.java else P::class.java, arguments)
}
