package com.elberex.myteam.screens.answers

import com.elberex.screens.ScreenArguments

/** The test or survey whose answers of one employee are shown, and the manager whose team it is. */
class AnswersArgument(
    val materialId: Int,
    val contentType: String,
    val userId: Int,
    val managerId: Int
) : ScreenArguments
