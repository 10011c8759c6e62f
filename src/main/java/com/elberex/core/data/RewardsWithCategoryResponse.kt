/*
 * Envelope of badges with their categories, parsed from the server or built locally.
 */
package com.elberex.core.data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.RewardDto

/**
 * Badges with the categories they belong to.
 */
class RewardsWithCategoryResponse() : BaseElberexBean<RewardsWithCategoryResponse.Data, Any>() {

    /**
     * Fills success only; error stays null, so isError() returns false.
     */
    constructor(badges: List<RewardDto>, categories: List<Category>) : this() {
        success = Data(badges, categories)
    }

    class Data(
        val badges: List<RewardDto> = emptyList(),
        val categories: List<Category> = emptyList()
    )
}
