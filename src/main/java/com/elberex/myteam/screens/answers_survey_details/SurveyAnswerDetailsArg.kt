package com.elberex.myteam.screens.answers_survey_details

import com.elberex.screens.ScreenArguments

/** One survey of an employee, opened at the question in position [selected]. */
class SurveyAnswerDetailsArg(
    val materialId: Int?,
    val userId: Int?,
    val managerId: Int,
    val selected: Int
) : ScreenArguments
