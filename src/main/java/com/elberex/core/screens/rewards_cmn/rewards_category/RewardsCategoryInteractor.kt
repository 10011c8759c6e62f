/*
 * Forwards a clicked reward to the is-new repository as an addIsNew call tagged with the kind
 * "reward".
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.data.Reward
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class RewardsCategoryInteractor @Inject constructor(
    private val isNewProvider: IsNewEntityRepository
) : Interactor() {

    suspend fun sendRewardIsNew(
        moduleId: Int,
        item: Reward
    ) {
        isNewProvider.addIsNew(
            moduleId,
            item.assignmentId ?: 0,
            "reward"
        )
    }
}
