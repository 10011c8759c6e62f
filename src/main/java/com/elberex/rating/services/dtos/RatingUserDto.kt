/*
 * Bundles one user's rating detail with their badges, categories, materials, tasks, answers,
 * events and KPI entries; the kpi list matches the input that RatingKpiConverter.mapKpi takes.
 */
package com.elberex.rating.services.dtos

import com.elberex.core.data.Category
import com.elberex.core.services.dto.RewardDto

class RatingUserDto(
    val user: UserRatingDetailDto,
    val badges: List<RewardDto>,
    val categories: List<Category>,
    val materials: List<MaterialsDto>,
    val tasks: List<RatingTaskDto>,
    val answers: List<RatingTaskAnswerDto>,
    val events: List<RatingEventDto>,
    val kpi: List<RatingKpiDto>
)
