/*
 * Sorts badges descending by one key: the award date when both the award date and the assignment
 * id are positive, otherwise the order, or 0 without one.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.services.dto.RewardDto

class ProfileMainInteractorGetWidgetsLambdaInlinedSortedByDescendingClosure29x1 : Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val firstReward = o1 as RewardDto
        val secondReward = o2 as RewardDto
        // Arguments are swapped to get descending order. Both kinds of key compare as plain
        // numbers, so award date 500 ranks before order 3.
        return compareValues(
            if (secondReward.awardDate > 0L && secondReward.assignmentId > 0) {
                secondReward.awardDate
            } else {
                secondReward.order?.toLong() ?: 0L
            },
            if (firstReward.awardDate > 0L && firstReward.assignmentId > 0) {
                firstReward.awardDate
            } else {
                firstReward.order?.toLong() ?: 0L
            }
        )
    }
}
