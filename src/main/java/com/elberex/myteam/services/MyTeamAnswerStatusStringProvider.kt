package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial

/** Section titles of an employee's answers split by status: correct, not correct and no answer, with their counts. */
class MyTeamAnswerStatusStringProvider(
    private val stringProvider: MyTeamStringProvider
) : MyTeamConverter.StatusStringProvider {
    override fun getStatusName(status: StatusMaterial, itemCount: Int): String = when (status) {
        StatusMaterial.SUCCESS -> stringProvider.getCorrect()
        StatusMaterial.FAILURE -> stringProvider.getNotCorrect()
        else -> stringProvider.getNoAnswer()
    } + " ($itemCount)"
}
