package com.elberex.myteam.screens.program_test_answers

import com.elberex.commonresources.data.api.Image
import com.elberex.screens.ScreenArguments

/** An employee's result of one test of a learning program. */
class ProgramTestAnswersArg(
    val userName: String,
    val userId: Int,
    val managerId: Int,
    val programId: Int,
    val programImage: Image,
    val materialId: Int
) : ScreenArguments
