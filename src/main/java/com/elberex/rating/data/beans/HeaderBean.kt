package com.elberex.rating.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.view.results_widget.RewardDataComponent

/**
 * The header of a user's achievements: place, points, avatar, badges and KPI rows (one total row
 * as key, the KPI rows as value).
 */
class HeaderBean(
    val id: Int,
    val order: Int,
    val points: Int,
    val name: String?,
    val image: Image?,
    val rewardsBean: RewardDataComponent,
    val kpi: Map<ComponentData, List<ComponentData>>?,
    val isUser: Boolean
) {
    val isCurrentUser: Boolean
        get() = isUser
}
