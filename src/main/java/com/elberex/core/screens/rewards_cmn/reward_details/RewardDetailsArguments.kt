package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.data.Reward
import com.elberex.screens.ScreenArguments

/**
 * The reward to show and what the user may do with it: details is the action code of Reward
 * (0 view, 1 award, 2 fine, -1 revoke). Opened by badge id alone, the reward holds just that id.
 */
class RewardDetailsArguments(
    val badgeData: Reward? = null,
    isBoss: Boolean = false,
    details: Int = Reward.details,
    val userId: Int? = null,
    val autoUnlockAchievement: Boolean? = null,
    val managerId: Int? = null,
    badgeId: Int = 0,
) : ScreenArguments {

    val reward: Reward = badgeData ?: Reward(
        id = badgeId,
        name = "",
        isAwarded = false,
        isLimited = false,
        remainCount = 0,
        assignerType = null,
        assignerName = null,
        assignerAvatar = null,
        isAvailable = true,
    )
    val isUserBoss: Boolean = isBoss
    val rewardAction: Int = details
}
