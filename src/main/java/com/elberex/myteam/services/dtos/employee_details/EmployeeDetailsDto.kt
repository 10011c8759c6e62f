package com.elberex.myteam.services.dtos.employee_details

import com.elberex.common_api.data.network.FileDto
import com.elberex.core.data.Category
import com.elberex.core.data.api.FormAnswer
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.user.Chief
import com.elberex.core.services.dto.RewardDto
import com.elberex.core.view.results_widget.Amount

/**
 * The answer of myteam/employees/{user_id}/info: an employee's profile, results by module, badges with their
 * categories, and whether the manager marked the employee as a favourite (1).
 */
class EmployeeDetailsDto(
    val profile: Profile,
    val results: List<Result>?,
    val badges: List<RewardDto>?,
    val categories: List<Category>?,
    val isFavorite: Int
) {
    class Profile(
        val id: Int,
        val firstName: String?,
        val lastName: String?,
        val avatar: FileDto?,
        val lastActive: Long?,
        val email: String?,
        val phone: String?,
        val formAnswers: List<FormAnswer>?,
        val groups: List<GroupBean>?,
        val chief: Chief?
    )

    class Result(
        val type: String,
        val moduleId: Int,
        val moduleName: String,
        val amount: Amount
    )
}
