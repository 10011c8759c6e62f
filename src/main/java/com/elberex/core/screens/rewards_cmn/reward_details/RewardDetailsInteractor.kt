/*
 * Wraps the rewards API calls used by the reward details screen: assigning and revoking badges,
 * and looking up one badge together with its category name from the combined badges-and-categories
 * response. It also reports connectivity and forwards is-new markers to IsNewEntityRepository.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.data.Reward
import com.elberex.core.data.user.UserStorage
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.screens.rewards_cmn.RewardsApiService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class RewardDetailsInteractor @Inject constructor(
    val api: RewardsApiService,
    val networkStateProvider: NetworkStateProvider,
    val isNewProvider: IsNewEntityRepository,
    val userStorage: UserStorage
) : Interactor() {

    fun assignReward(
        badgeId: Int,
        userId: Int,
        comment: String
    ) = api.assignReward(badgeId, userId, comment)

    fun revokeAward(id: Int) = api.revokeAward(id)

    fun getReward(id: Int) =
        api.getRewardsWithCategory().map {
            // Both lookups read it.success with !!, so a response without success throws inside
            // map; the category is the one whose id equals the found badge's categoryId.
            val reward = it.success!!.badges.firstOrNull { badge -> badge.badgeId == id }
            val category = it.success!!.categories.firstOrNull { badgeCategory ->
                reward?.categoryId == badgeCategory.id
            }
            if (reward != null) {
                Reward(reward, category?.name)
            } else {
                null
            } as Reward
        }

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * Records the assignment in IsNewEntityRepository under the given module with the "reward"
     * tag.
     */
    suspend fun dropIsNew(moduleId: Int, assignmentId: Int) {
        isNewProvider.addIsNew(moduleId, assignmentId, "reward")
    }
}
