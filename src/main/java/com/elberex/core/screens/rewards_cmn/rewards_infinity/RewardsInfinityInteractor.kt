/*
 * Loads badges and their categories for the rewards screen. getRewards chooses one API request
 * from its flags and maps the reply to RewardsWithCategoryResponse. Each branch keeps only the
 * categories that hold at least one of the returned badges.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.data.RewardsWithCategoryResponse
import com.elberex.core.screens.rewards_cmn.RewardsApiService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class RewardsInfinityInteractor @Inject constructor(
    private val api: RewardsApiService
) : Interactor() {

    fun getRewards(type: Int, userId: Int?, isRating : Boolean, managerId : Int): Single<RewardsWithCategoryResponse> {
        // Branches are tried in order: the rating request wins whenever isRating is set and userId
        // is present, even if type is 1 or 2. A null userId always reaches the general catalog.
        return when {
            isRating && userId != null -> api.getRatingBadgeUser(userId).map {
                val badgeList = it.success.badges
                // For example, badges with category ids 3, 3 and 5 give the set {3, 5}, so of
                // categories 3, 4 and 5 only 3 and 5 are kept.
                val badgeCategoryIds = badgeList
                    .map { badge -> badge.categoryId }
                    .toSet()
                val categories = it.success.categories.filter { categories ->
                    badgeCategoryIds.contains(
                        categories.id
                    )
                }
                RewardsWithCategoryResponse(badgeList, categories)
            }
            (userId != null) && (type == 0 || type == -1) -> api.getUserMaterials(
                userId,
                managerId,
            ).map {
                val badgeList = it.success.badges
                val badgeCategoryIds = badgeList.map { badge -> badge.categoryId }.toSet()
                val categories = it.success.categories.filter { categories ->
                    badgeCategoryIds.contains(categories.id)
                }
                RewardsWithCategoryResponse(badgeList, categories)
            }
            // warnings: only badges with negative scores
            (userId != null) && type == 2 -> api.getRewardForAssign(userId).map {
                // The score filter runs before the category ids are collected, so a category whose
                // badges all score zero or more is dropped from the warning list.
                val badgeList = it.success.badges.filter { badge -> badge.scores < 0 }
                val badgeCategoryIds = badgeList.map { badge -> badge.categoryId }.toSet()
                val categories = it.success.categories.filter { categories ->
                    badgeCategoryIds.contains(
                        categories.id
                    )
                }
                RewardsWithCategoryResponse(badgeList, categories)
            }
            // awards: only badges with non-negative scores
            (userId != null) && type == 1 -> api.getRewardForAssign(userId).map {
                // A score of exactly 0 counts as an award, not a warning.
                val badgeList = it.success.badges.filter { badge -> badge.scores >= 0 }
                val badgeCategoryIds = badgeList.map { badge -> badge.categoryId }.toSet()
                val categories = it.success.categories.filter { categories ->
                    badgeCategoryIds.contains(
                        categories.id
                    )
                }
                RewardsWithCategoryResponse(badgeList, categories)
            }

            else -> api.getRewardsWithCategory().map {
                val badgeList = it.success.badges
                val badgeCategoryIds = badgeList.map { badge -> badge.categoryId }.toSet()
                val categories = it.success.categories.filter { categories ->
                    badgeCategoryIds.contains(
                        categories.id
                    )
                }
                RewardsWithCategoryResponse(badgeList, categories)
            }
        }
    }

}
