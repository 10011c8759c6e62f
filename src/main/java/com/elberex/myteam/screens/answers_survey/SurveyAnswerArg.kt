package com.elberex.myteam.screens.answers_survey

import com.elberex.screens.ScreenArguments

/** The survey whose answers of one employee are shown; [date] is when the employee started it. */
data class SurveyAnswerArg(
    val title: String,
    val materialId: Int,
    val materialName: String,
    val userId: Int,
    val managerId: Int,
    val date: Long
) : ScreenArguments
