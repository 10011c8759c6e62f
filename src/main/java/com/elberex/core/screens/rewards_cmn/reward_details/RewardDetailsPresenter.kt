/*
 * Drives the reward details card. setArguments fills the view from the passed Reward once the view
 * is constructed, and the rewardAction code then picks which controls appear. onRewardActionClick
 * either assigns the reward through the interactor or starts a revoke that is only marked locally
 * in RevokedRewardsRepository and offered as a snackbar. onSnackbarClose sends the revoke request
 * when the snackbar closes other than by the user, while onCancelRevoke restores the award flag
 * and clears the local mark. Successful changes post UpdateUserInfo on the event bus.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.getModuleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Reward
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.events.RefreshRewards
import com.elberex.core.events.UpdateUserInfo
import com.elberex.core.screens.rewards_cmn.RevokedRewardsRepository
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.elberex.core.screens.BaseRouter

class RewardDetailsPresenter @Inject constructor(
        private val eventBus: MyTeamEventBus,
        private val userStorage: UserStorage
) : Presenter<BaseRouter, RewardDetailsView, RewardDetailsInteractor, RewardDetailsArguments>() {
    /**
     * Holds assignment ids marked for revocation between the revoke click and the snackbar
     * outcome; it is taken from the application assembly, not injected.
     */
    private val revokedRewardsRepository = BaseApp.getApplication().assembly.getInstance(RevokedRewardsRepository::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)
    /**
     * Main-dispatcher scope with its own Job, used here only to launch dropIsNew.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Stays -1 until setArguments receives a reward with a positive id.
     */
    var badgeId = -1


    override fun setArguments(arguments: RewardDetailsArguments?) {
        super.setArguments(arguments)
        // Nothing is shown unless the view is constructed and the reward id is positive, e.g. an
        // id of 0 leaves the card hidden.
        if (arguments != null && view.isConstructed() && arguments.reward.id > 0) {
            view.showCard()
            badgeId = arguments.reward.id
            setupView(arguments.reward)
            // Only new rewards with a non-null assignmentId trigger dropIsNew, keyed by the
            // current module configuration id.
            if (arguments.reward.isNew) {
                arguments.reward.assignmentId?.let { assignmentId ->
                    coroutineScope.launch {
                        interactor.dropIsNew(getModuleConfiguration().id, assignmentId)
                    }
                }
            }
            view.showView()
        }
    }


    private fun setupView(reward: Reward) {
        // Comment, assigner and chief icon appear only for awarded rewards; null comment or
        // assigner name become empty strings.
        if (reward.isAwarded) {
            view.showComment(
                reward.comment ?: "",
                reward.assignerName ?: "",
                reward.assignerType
            )
            view.setChiefIcon(reward.assignerAvatar)
        }
        view.setRewardIcon(Image(reward.icon).apply { medium = reward.icon })
        view.setRewardDescription(reward.description)
        view.setRewardTitle(reward.name)
        val scores = reward.scores
        view.setPoints(scores)
        // Zero counts as positive: scores 0 gets the positive background, -5 the negative one.
        if (scores >= 0) {
            view.setPositivePointsBackground()
        } else {
            view.setNegativePointsBackground()
        }
        // hideCategory takes precedence; with neither hideCategory nor a categoryName, the
        // category field is left as it is.
        if (reward.hideCategory) {
            view.hideCategoryField()
        } else if (reward.categoryName != null) view.setCategory(reward.categoryName ?: "")
        // 0: view only, 1: award, 2: fine, -1: awarded reward that may be revoked
        when (arguments.rewardAction) {
            0 -> {
                view.hideAwardButton()
                if (!reward.isAwarded) {
                    view.lockRewardIcon()
                    view.hideRewardedTitle()
                } else {
                    // Rewarded title and date are shown only when awardDate is non-null.
                    reward.awardDate?.let { view.showRewardedTitle(); view.showRewardedDate(); view.setRewardedDate(it) }
                }
            }
            1 -> {
                view.setRewardTextAwardToButton()
                prepareViewForAssign(reward)
            }
            2 -> {
                view.setRewardTextFineToButton()
                prepareViewForAssign(reward)
            }
            -1 -> {
                // Unawarded rewards appear locked with no button; for awarded ones the revoke
                // button appears only when canReject, the viewer is the boss and the device is
                // online.
                if (!reward.isAwarded) {
                    view.lockRewardIcon()
                    view.hideRewardedTitle()
                    view.hideAwardButton()
                } else {
                    reward.awardDate?.let {
                        view.showRewardedTitle()
                        view.showRewardedDate()
                        view.setRewardedDate(it)
                    }
                    if (reward.canReject && arguments.isUserBoss && interactor.isOnline()) {
                        view.setRevokeTextToButton()
                        view.showAwardButton()
                    } else {
                        view.hideAwardButton()
                    }
                }
            }
        }
    }

    /**
     * A limited reward with remainCount 3 shows the count, the button and the comment editor; with
     * remainCount 0 it shows the zero-limit message and hides the button.
     */
    private fun prepareViewForAssign(reward: Reward) {
        view.hideRewardedTitle()
        view.hideRewardedDate()
        view.hideComment()
        if (reward.isLimited) {
            if (reward.remainCount > 0) {
                view.showLimitCount(reward.remainCount, arguments.rewardAction)
                view.showAwardButton()
                view.showEditCommentView()
            } else {
                view.showLimitZeroCount(arguments.rewardAction)
                view.hideAwardButton()
            }
        } else {
            view.showAwardButton()
            view.showEditCommentView()
            view.hideLimitCount()
        }
    }

    /**
     * Switches the card to the exhausted-limit state and fires RefreshRewards so listeners reload
     * reward data.
     */
    fun setupLimitReached() {
        view.hideRewardedTitle()
        view.hideRewardedDate()
        view.hideComment()
        view.hideEditCommentView()
        view.showLimitZeroCount(arguments.rewardAction)
        view.hideAwardButton()
        eventBus.fireEventOnUiThread(RefreshRewards())
    }

    fun onCloseClick() {
        back()
    }

    fun onSnackbarClose(byUser: Boolean, reward: Reward) {
        if (!byUser) {
            // A null assignmentId becomes 0 for both the request and the repository removal.
            val assignmentId = reward.assignmentId ?: 0
            // Runs on the io scheduler with results delivered on the main thread; the disposable
            // is registered through addDisposable.
            val dis = interactor.revokeAward(assignmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { res, err ->
                    when {
                        // A transport error shows the connection error, a server error goes to
                        // handleError, and only success clears the pending revoke mark.
                        err != null -> view.showConnectionError()
                        res.isError -> view.handleError(res.error)
                        res.success != null -> {
                            eventBus.fireEventOnUiThread(UpdateUserInfo())
                            revokedRewardsRepository.remove(assignmentId)
                        }
                    }
                }
            addDisposable(dis)
        } else {
            // When the user closed the snackbar, the button, date and title hidden during the
            // revoke are shown again.
            view.showAwardButton()
            view.showRewardedDate()
            view.showRewardedTitle()
        }
    }

    fun onCancelRevoke(reward: Reward) {
        // Undoes the isAwarded = false set on revoke click and drops the pending mark for the
        // assignment.
        reward.isAwarded = true
        val assignmentId = reward.assignmentId
        revokedRewardsRepository.remove(assignmentId ?: 0)
        eventBus.fireEventOnUiThread(UpdateUserInfo())
    }

    fun onRewardActionClick() {
        // Without a userId the click is ignored for every action code.
        val userId = arguments.userId ?: return
        val reward = arguments.reward
        when (arguments.rewardAction) {
            1, 2 -> {
                analyticService.sendGiveBadgeEvent()
                // The hierarchy event is sent only when a managerId is given and differs from the
                // current user's id.
                arguments.managerId?.let { managerId ->
                    if (userStorage.getUser().id != managerId) {
                        analyticService.sendGiveBadgeHierarchyEvent()
                    }
                }

                val dis = interactor.assignReward(reward.id, userId, view.getComment())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { res, err ->
                        when {
                            err != null -> view.showConnectionError()
                            res.isError -> view.handleError(res.error)
                            res.success != null -> {
                                eventBus.fireEventOnUiThread(UpdateUserInfo())
                                // Negative scores report a fine, others an award; a limited
                                // reward's remainCount is decremented on the arguments object
                                // itself, e.g. 2 becomes 1.
                                if (reward.scores < 0) {
                                    view.showWarnSuccessFullyAdded()
                                } else {
                                    view.showAwardSuccessFullyAdded()
                                }
                                if (reward.isLimited) {
                                    reward.remainCount--
                                }
                                router.back()
                            }
                        }
                    }
                addDisposable(dis)
            }
            -1 -> {
                analyticService.sendCancelBadgeEvent()
                arguments.managerId?.let { managerId ->
                    if (userStorage.getUser().id != managerId) {
                        analyticService.sendCancelBadgeHierarchyEvent()
                    }
                }

                // No request is sent here: the reward is flagged unawarded and put in the
                // repository with true, and the server call waits for onSnackbarClose.
                reward.isAwarded = false
                revokedRewardsRepository.add(reward.assignmentId ?: 0, true)
                view.hideBottomSheet()
                view.showCancelSnackbar(reward)
            }
        }
    }

    fun getDescription() = arguments.reward.description


}
