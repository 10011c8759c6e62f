/*
 * Envelope of the badges answer; badges reads its payload.
 */
package com.elberex.core.data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.RewardDto

/**
 * The badges of the user.
 */
class RewardsResponse : BaseElberexBean<RewardsResponse.Data, Any>() {
    /**
     * Empty list when success or its badges is null.
     */
    val badges: List<RewardDto>
        get() = success?.badges.orEmpty()

    class Data(val badges: List<RewardDto>?)
}
