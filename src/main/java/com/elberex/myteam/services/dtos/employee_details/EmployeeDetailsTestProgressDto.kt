/*
 * Maps a test's progress JSON onto fields. Gson reads the snake_case keys through SerializedName,
 * while percent keeps its own name, and isChecking and isChecked arrive as integers, not booleans.
 */
package com.elberex.myteam.services.dtos.employee_details

import com.google.gson.annotations.SerializedName

class EmployeeDetailsTestProgressDto(
    @SerializedName("current_turn")
    val currentTurn: Int,
    @SerializedName("complete_date")
    val completeDate: Int,
    val percent: Int,
    @SerializedName("test_time")
    val testTime: Int,
    @SerializedName("turns_count")
    val turnsCount: Int,
    @SerializedName("is_checking")
    val isChecking: Int,
    @SerializedName("is_checked")
    val isChecked: Int
)
