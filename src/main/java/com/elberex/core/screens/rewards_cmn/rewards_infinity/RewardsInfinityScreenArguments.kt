package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.data.Category
import com.elberex.screens.ScreenArguments

/**
 * The rewards pager: details is the action code of Reward for the badges listed, category the page
 * to open first, isShowFab whether a manager gets the award and fine button.
 */
class RewardsInfinityScreenArguments(
    val isBoss: Boolean,
    val details: Int,
    val category: Category?,
    val userId: Int?,
    val managerId: Int?,
    val isRating: Boolean = false,
    val isShowFab: Boolean = false,
    val fromModuleName: String = "",
) : ScreenArguments
