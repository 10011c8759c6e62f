package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.screens.ScreenArguments

/**
 * One page of the rewards pager: the rewards of a category, and who looks at them.
 */
class RewardsCategoryScreenArguments(
    val category: Category,
    mapRewards: List<Reward>,
    val isBoss: Boolean,
    val details: Int,
    val userId: Int?,
    fromModulePool: String,
    val managerId: Int?,
) : ScreenArguments {
    val rewards: List<Reward>? = mapRewards
    val fromModuleName: String = fromModulePool
}
