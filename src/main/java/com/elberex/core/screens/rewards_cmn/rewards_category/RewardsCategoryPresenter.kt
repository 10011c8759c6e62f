/*
 * Turns the reward list carried in the screen arguments into component entries for the category
 * grid and handles taps on them. showed rebuilds the list from the arguments, adding a
 * score-summary header at the front for non-boss viewers. onClick clears the reward's new flag in
 * the background, may log an analytics event, and then either shows an unavailable notice or opens
 * reward details. Swipe refresh is delegated to a listener set from outside.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.moduleConfiguration
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.analytics.RatingAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RewardsCategoryPresenter @Inject constructor(
        val errorDescProvider: ErrorDescProvider,
        val stringProvider: StringProvider,
        val colorProvider: ColorProvider,
        private val analyticService: RatingAnalyticService
) : ListPresenter<BaseRouter, RewardsCategoryAndroidView, RewardsCategoryInteractor, RewardsCategoryScreenArguments>(), OnComponentClickListener {

    /**
     * Scope on the main dispatcher, used only for the is-new call in onClick.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * Null until setRefreshListener is called, and until then a swipe refresh does nothing.
     */
    private var refreshListener: (() -> Unit)? = null

    override fun showed() {
        super.showed()
        updateRewardsFromArguments()
    }

    override fun onClick(componentData: ComponentData) {
        val itemComponent = componentData.data[ItemComponent::class.java] as? ItemComponent
        // ItemComponent is the last component added to each reward entry by
        // updateRewardsFromArguments, and it holds the Reward itself.
        val reward = itemComponent?.value as Reward
        if (reward.isNew) {
            // The flag is cleared before launching so that a repeat click on the same Reward does
            // not call the interactor again.
            reward.isNew = false
            coroutineScope.launch {
                interactor.sendRewardIsNew(moduleConfiguration.id, reward)
            }
        }

        if (arguments.fromModuleName == "rating") {
            analyticService.sendBadgeDetailsClickEvent()
        }

        // Boss viewers always reach the details screen. Other viewers are stopped only when the
        // reward is not available.
        if (!reward.isAvailable && !arguments.isBoss) {
            view.showAwardUnavailable()
        } else {
            router.startRewardDetailsScreen(
                reward,
                arguments.isBoss,
                arguments.details,
                arguments.userId,
                arguments.managerId
            )
        }
    }

    override fun onRefresh() {
        refreshListener?.invoke()
    }

    fun updateRewardsFromArguments() {
        // With no arguments or a null rewards list, nothing is pushed to the view. An empty list
        // instead sets empty data.
        val args = arguments ?: return
        val rewards = args.rewards ?: return

        if (rewards.isNotEmpty()) {
            val dataList = mutableListOf<ComponentData>()
            // The header score counts only awarded rewards: scores of 10 and 5 that are awarded
            // plus 20 that is not awarded gives 15.
            val baseScores = args.rewards?.filter { it.isAwarded }?.sumBy { it.scores } ?: 0

            rewards.forEach { reward ->
                val hasComment = !reward.comment.isNullOrEmpty()
                val base = ComponentData().apply {
                    // The comment and new markers are dropped whenever details is 1 or 2.
                    if (hasComment && args.details != 1 && args.details != 2) this += HasCommentComponent
                    if (reward.isNew && args.details != 1 && args.details != 2) this += IsNewComponent
                    this += ImageComponent(Image(reward.icon))
                    this += ImageErrorDescComponent(errorDescProvider.getMaterialStub())
                    // A reward cell shows points and name when the reward is awarded or when
                    // details is 1 or 2. Any other reward gets only IsLockComponent instead.
                    if (reward.isAwarded || args.details == 1 || args.details == 2) {
                        // Positive scores get a plus sign, so 5 becomes "+5", while 0 and -3 stay
                        // "0" and "-3".
                        val points = if (reward.scores > 0) "+${reward.scores}" else "${reward.scores}"
                        this += TitleDescriptionComponent(
                                points,
                                reward.name,
                                if (reward.isAwarded) colorProvider.getHeadlineTextColor()
                                else colorProvider.getDescriptionTextColor()
                        )
                        if (!reward.hideCategory) {
                            this += CategoryComponent(reward.categoryName ?: "")
                        }
                    } else this += IsLockComponent
                }
                val modifiedComponent = base.apply { this += ItemComponent(reward) }
                dataList.add(modifiedComponent)
            }

            if (!args.isBoss) {
                val headerComponent = ComponentData()
                val headerTitle = stringProvider.getResultsWidgetTitle(baseScores)
                val headerDescription = view.getContext().getString(R.string.achievements_badges_you_received_title_text)

                val modifiedHeaderComponent = headerComponent.apply {
                    this += IsGroupComponent
                    this += TitleDescriptionComponent(headerTitle, headerDescription)
                }

                // The header goes to index 0, the position the view widens to the full grid width
                // and the adapter renders as a header because of IsGroupComponent.
                dataList.add(0, modifiedHeaderComponent)
            }

            view.setData(dataList)
        } else {
            view.setData(emptyList())
        }
    }

    fun setRefreshListener(listener: () -> Unit) {
        this.refreshListener = listener
    }

}
