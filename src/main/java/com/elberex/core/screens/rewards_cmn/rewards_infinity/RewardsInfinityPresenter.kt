/*
 * Loads a user's rewards and turns them into a set of category tab screens, with an "all" tab
 * always first. Each load goes through the interactor on an IO thread, and the result is handled
 * on the main thread, where it is grouped by category. The grouped rewards are passed as arguments
 * to freshly assembled category screens, which are handed to the view. Loads are triggered on view
 * creation, by pull-to-refresh in any tab, and by RefreshRewards or UpdateUserInfo events from the
 * event bus, which the presenter listens to between viewCreated and destroy.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.events.RefreshRewards
import com.elberex.core.events.UpdateUserInfo
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.rewards_category.RewardsCategoryScreen
import com.elberex.core.screens.rewards_cmn.rewards_category.RewardsCategoryScreenArguments
import com.elberex.core.utils.CoreStringProvider
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class RewardsInfinityPresenter @Inject constructor(
        val userStorage: UserStorage,
        private val eventBus: MyTeamEventBus
) : Presenter<BaseRouter, RewardsInfinityAndroidView, RewardsInfinityInteractor, RewardsInfinityScreenArguments>(), AppEventListener {
    /**
     * Resolved from the application assembly on first use, so the lookup happens only once a load
     * result needs the "all" tab title.
     */
    private val stringProvider by lazy { BaseApp.application.assembly.getInstance(CoreStringProvider::class.java) }

    override fun onEvent(event: AppEvent) {
        // Both event types reload rewards, and any other event is ignored.
        when (event) {
            is RefreshRewards, is UpdateUserInfo -> getRatingBadge()
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        // The first load is started before the presenter registers for bus events.
        onRefresh()
        eventBus.addListener(this)
        // The FAB is shown only when a manager id is present and the arguments allow it, so either
        // condition alone hides it.
        if (arguments.managerId != null && arguments.isShowFab) {
            view.showFab()
        } else {
            view.hideFab()
        }
    }

    override fun destroy() {
        super.destroy()
        // Unregistering stops bus events from starting loads after the presenter is destroyed.
        eventBus.removeListener(this)
    }

    fun onFabClick() {
        // A missing user id is passed as -1, and a user id that cannot be parsed as an Int throws
        // here.
        router.startFabsScreen(arguments.userId?.toInt() ?: -1, arguments.managerId)
    }

    private fun getRatingBadge() {
        // When no manager id is given, the id of the stored current user is used instead.
        val badges = interactor.getRewards(
                arguments.details,
                arguments.userId,
                arguments.isRating,
                arguments?.managerId ?: userStorage.getUser().id
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
        // The callback receives either a response or a throwable, so exactly one of the two
        // branches runs for each load.
        addDisposable(badges.subscribe { response, throwable ->

            if (response != null) {
                // Categories already looked up, keyed by category id
                val categoriesById = LinkedHashMap<Int, Category>()
                val rewardsList = response.success.badges
                        .map { rewardDto ->
                            val category = categoriesById.getOrPut(rewardDto.categoryId) {
                                // The category is searched only the first time its id appears, and
                                // each badge's category id must exist in the response's
                                // categories, otherwise first throws.
                                response.success.categories.first { it.id == rewardDto.categoryId }
                            }
                            Reward(
                                    dto = rewardDto,
                                    categoryName = category.name ?: ""
                            )
                        }
                // Each category is paired with its rewards, keeping the category order from the
                // response, and a category without badges gets an empty list.
                val mapRewardsByCategory = response?.success?.categories?.associate { category ->
                    category to rewardsList.filter { reward -> reward.categoryId == category.id }
                }
                val screens = ArrayList<Screen<*, *, *, *, *>>()

                // Separate tabs are built only for more than one category; for example, three
                // categories give three category tabs plus the "all" tab, four in total.
                if (!response.success.categories.isNullOrEmpty() && response.success.categories.size > 1)
                screens.addAll(mapRewardsByCategory?.entries?.map {
                    val screen = (screen as RewardsInfinityScreen).module.assembleScreenUnsafe(RewardsCategoryScreen::class.java) as RewardsCategoryScreen
                    screen
                            ?.setArguments(
                                    RewardsCategoryScreenArguments(
                                            category = it.key,
                                            mapRewards = it.value,
                                            isBoss = arguments.isBoss,
                                            details = arguments.details,
                                            userId = arguments.userId,
                                            fromModulePool = arguments.fromModuleName,
                                            managerId = arguments.managerId
                                    )
                            )
                    screen
                } ?: emptyList())
                else {
                    // With a single category every reward sits in the "all" tab, so its category
                    // label is hidden.
                    rewardsList.forEach { it.hideCategory = true }
                }
                val allScreen = (screen as RewardsInfinityScreen).module.assembleScreenUnsafe(RewardsCategoryScreen::class.java) as RewardsCategoryScreen
                allScreen?.setArguments(
                        RewardsCategoryScreenArguments(
                                category = Category(-1, stringProvider.allString, -1),
                                mapRewards = rewardsList,
                                isBoss = arguments.isBoss,
                                details = arguments.details,
                                userId = arguments.userId,
                                fromModulePool = arguments.fromModuleName,
                                managerId = arguments.managerId
                        )
                )
                // Inserting at index zero puts the "all" tab first, which is why category
                // positions are offset by one below.
                screens.add(0, allScreen)
                screens.forEach {
                    if (it is RewardsCategoryScreen) {
                        // Pull-to-refresh in any tab reloads the whole set of tabs.
                        it.setRefreshListener(::onRefresh)
                    }
                }
                view.setScreens(screens)
                if (needScroll) {
                    needScroll = false
                    arguments.category?.let {
                        // A category at index 2 maps to tab position 3; an unknown category gives
                        // -1 + 1 = 0, which selects the "all" tab.
                        val positionCategory = response.success.categories.indexOfFirst { category -> category.id == it.id } + 1
                        view.scrollTo(positionCategory)
                    }
                }
            } else if (throwable != null) {
                // On failure only an empty "all" tab is shown, with isBoss false and no user id,
                // followed by the connection error.
                val screens = ArrayList<Screen<*, *, *, *, *>>()
                val allScreen = (screen as RewardsInfinityScreen).module.assembleScreenUnsafe(RewardsCategoryScreen::class.java) as RewardsCategoryScreen
                allScreen?.setArguments(
                        RewardsCategoryScreenArguments(
                                category = Category(-1, this.stringProvider.allString, -1),
                                mapRewards = emptyList(),
                                isBoss = false,
                                details = arguments.details,
                                userId = null,
                                fromModulePool = arguments.fromModuleName,
                                managerId = arguments.managerId
                        )
                )
                screens.add(0, allScreen)
                view.setScreens(screens)
                view.showConnectionError()
            }
        }
        )
    }

    /**
     * Cleared after the first successful load, so later refreshes keep the user's current tab
     * instead of jumping back to the requested category.
     */
    private var needScroll = true

    fun onRefresh() {
        getRatingBadge()
    }
}
