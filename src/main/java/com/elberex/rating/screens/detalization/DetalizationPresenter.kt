/*
 * Drives a rating detail list: it loads one user's rating header and material categories through
 * the interactor, hands them to the view, and routes taps on rewards, materials and badge widgets
 * to other screens. Each of showed(), onRefresh(), onSyncClick() and a new arguments object runs
 * sync(). sync() fetches on the io scheduler and delivers on mainThread, storing badgesData and
 * the shared userOrder for later reward taps. A tap on a new reward clears its new mark locally
 * and reports it in a coroutine without waiting. Progress indicators are skipped on tablets.
 */
package com.elberex.rating.screens.detalization

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.screens.rewards_cmn.OnRewardClickListener
import com.elberex.core.services.analytics.RatingAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.adapters.header_expandable.ExpandablePresenter
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.data.models.RatingMaterialModel
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.deeplinks.WebUrlConsts
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DetalizationPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler,
    private val analyticService: RatingAnalyticService,
    @IsTablet private val isTablet: Boolean
) : ListPresenter<RatingAndroidRouter, DetalizationView, DetalizationInteractor, DetalizationArguments>()
    , ExpandablePresenter
    , OnRewardClickListener
    , WidgetClick{

    // Resolved from the application assembly, not injected; it maps module names such as "tasks"
    // or "events" to configurations whose ids the router needs.
    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    // Replaced on each successful sync and empty before then, so a reward tapped before loading
    // finds no badge to strip.
    private var badgesData = listOf<ComponentData>()

    // Main dispatcher with its own Job; used only to launch sendRewardIsNew calls.
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())

    companion object {

        // Kept in the companion, so every instance shares it; it is null until the first
        // successful load and then holds the loaded header's order.
        var userOrder: Int? = null

    }

    override fun showed() {
        sync()
    }

    public override fun setArguments(args: DetalizationArguments?) {
        // Compares by identity: the first arguments, or any different object even with equal
        // contents, trigger a reload, while passing the same instance again does not.
        val needUpdate = arguments == null || arguments !== args

        super.setArguments(args)
        // Before the screen is constructed the arguments are only stored and no load starts here.
        if (screen.isConstructed && needUpdate) {
            sync()
        }
    }

    override fun onRefresh() {
        sync()
    }

    fun onSyncClick() {
        sync()
    }

    // With no arguments nothing is requested; offline, the list is emptied at once.
    private fun sync() {
        if (interactor.isOnline) {

            arguments?.let {
                // The result pairs a HeaderBean (left) with a map of categories to materials
                // (right); the subscription is added to the presenter's disposables.
                addDisposable(interactor.getRatingBadgeUser(it.userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(mainThread)
                        .doOnSubscribe { if (!isTablet) view.fadeInProgress()}
                        .doFinally { if (!isTablet) view.fadeOutProgress() }
                        .subscribe { result, throwable ->
                            if (throwable == null) {
                                view.onNotEmpty()
                                userOrder = result.left.order
                                val data = result.right
                                badgesData = result.left.rewardsBean.badgesData
                                view.setData(result.left, data)
                                // A lone category is opened automatically through onExpandClick at
                                // position 0, which also flips its isExpanded flag, so the user
                                // sees its materials without a tap.
                                if(data.size == 1) {
                                    onExpandClick(data.keys.iterator().next(),0)
                                }
                            } else {
                                view.onEmpty()
                                // Only positive user ids show the network toast; an id of zero or
                                // below just leaves the empty state.
                                if (arguments!!.userId > 0){
                                    view.showToastNetworkError()
                                }
                            }
                        })
            }
        } else {
            view.onEmpty()
            // Unlike the failed-request branch, the offline toast is suppressed on tablets.
            if (!isTablet) view.showToastNetworkError()
        }
    }

    override fun onExpandClick(category: Category, position: Int) {
        if (category.isExpanded) {
            view.collapse(category, position)
        } else {
            view.expand(category, position)
        }
        // The flag is flipped after the view call, so expand or collapse is chosen from the state
        // before the tap.
        category.isExpanded = !category.isExpanded
    }

    fun onSeeMoreClick() {
        // A null category opens every reward category of the shown user.
        router.startRewardsCategoryDetailsOtherUsersScreen(null, arguments!!.userId, isRating = true, fromModuleName = "rating")
    }

    override fun onRewardItemClick(position: Int, reward: Reward) {
        analyticService.sendBadgeDetailsClickEvent()

        //если это новое достижение
        if(reward.isNew) {
            // Fire-and-forget with this module's id; the local flag is cleared straight away,
            // whatever the request's outcome.
            coroutineScope.launch {
                interactor.sendRewardIsNew(getModuleConfiguration().id, listOf(reward))
            }
            reward.isNew = false

            // Only the first badge whose IdComponent id equals the reward's id is changed; if none
            // matches, only the reward's own flag changes.
            val data = badgesData
                .firstOrNull { it.data[IdComponent::class.java] is IdComponent && (it.data[IdComponent::class.java] as IdComponent).id == reward.id}
            data?.let {
                it -= IsNewComponent
            } //удаляем признак new

            // The whole list is redrawn because the tapped reward's adapter position is not known
            // here.
            view.updateRewardItems()
        }

        if (reward.isAvailable) {
            view.showRewardDetails(reward)
        } else {
            view.showAwardUnavailableToast()
        }
    }

    fun onMaterialClick(material: RatingMaterialModel) {
        // Materials act only on the signed-in user's own rating; taps on another user's materials
        // are ignored.
        if (arguments!!.userId != interactor.getUser().id) return

        if (!material.isActive) {
            view.showUnavailableToast()
            return
        }

        analyticService.sendMaterialClickEvent()

        // Material types open their deeplink; Content types are routed by their string type. An
        // unknown type string, or a module missing from the configuration, does nothing.
        when (val type = material.type) {
            is RatingMaterialModel.Type.Material -> router.openLink(material.deeplink)
            is RatingMaterialModel.Type.Content -> {
                when (type.type) {
                    "task" -> {
                        // Assigned tasks open on the tasks tab; any other status opens history.
                        val tab = if (material.status == StatusMaterial.ASSIGNED)
                            WebUrlConsts.Tab.TASKS
                        else
                            WebUrlConsts.Tab.HISTORY

                        configurationManager.getSupportModuleConfiguration("tasks")?.let {
                            router.startTaskScreen(it.id, material.id, tab)
                        }

                    }
                    "tests" -> {
                        // Tests and interviews both live in the "evaluations" module and differ
                        // only in the router call.
                        configurationManager.getSupportModuleConfiguration("evaluations")?.let {
                            router.startTestScreen(it.id, material.id)
                        }
                    }
                    "interviews" -> {
                        configurationManager.getSupportModuleConfiguration("evaluations")?.let {
                            router.startSurveyScreen(it.id, material.id)
                        }
                    }
                    "events" -> {
                        configurationManager.getSupportModuleConfiguration("events")?.let {
                            router.startEventScreen(it.id, material.id)
                        }
                    }
                }

            }
        }


    }

    fun isCurrentUser(userId: Int): Boolean {
        return interactor.isCurrentUser(userId)
    }

    fun showRewardDetails(reward: Reward) {
        // Opened with details 0 and no user id, unlike the widget path, which passes the shown
        // user's id.
        router.startRewardDetailsScreen(reward, isBoss = false, details = 0, userId = null, managerId = null)
    }

    override fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: Function1<Any?, Unit>?) {
        // Only "badge" widgets are handled; a null arg means the widget itself, a Category opens
        // that category, and any other arg must be a Reward or the cast throws.
        if ("badge" == type) {
            if (arg != null) {
                if (arg is com.elberex.core.data.Category) {
                    //категория достижений
                    if (interactor.isCurrentUser(arguments!!.userId)) {
                        router.startRewardsCategoryDetailsScreen(category = arg, userId = null, fromModuleName = "rating")
                    } else {
                        router.startRewardsCategoryDetailsOtherUsersScreen(category = arg, userId = arguments!!.userId, isRating = true, fromModuleName = "rating")
                    }
                } else {
                    val reward = arg as Reward
                    analyticService.sendBadgeDetailsClickEvent()

                    //если это новое достижение
                    if(reward.isNew) {
                        coroutineScope.launch {
                            interactor.sendRewardIsNew(getModuleConfiguration().id, listOf(reward))
                        }
                        reward.isNew = false

                        val data = badgesData
                            .firstOrNull { it.data[IdComponent::class.java] is IdComponent && (it.data[IdComponent::class.java] as IdComponent).id == reward.id }
                        data?.let {
                            it -= IsNewComponent
                        } //удаляем признак new

                        view.updateRewardItems()
                    }

                    // Available rewards go straight to the router with the shown user's id rather
                    // than through the view.
                    if (!reward.isAvailable) {
                        view.showAwardUnavailableToast()
                    } else {
                        //достижение
                        router.startRewardDetailsScreen(reward, isBoss = false, details = 0, userId = arguments!!.userId, managerId = null)
                    }
                }
            } else {
                //виджет
                router.startRewardsCategoryDetailsOtherUsersScreen(null, arguments!!.userId, isRating = true, fromModuleName = "rating")
            }
        }
    }
}
