package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial

/** Section titles of a material list split by status: passed, failed and not passed, with their counts. */
class MyTeamMaterialsStatusStringProvider(
    private val stringProvider: MyTeamStringProvider
) : MyTeamConverter.StatusStringProvider {
    override fun getStatusName(status: StatusMaterial, itemCount: Int): String = when (status) {
        StatusMaterial.SUCCESS -> stringProvider.getPassedString(itemCount)
        StatusMaterial.FAILURE -> stringProvider.getFailedString(itemCount)
        else -> stringProvider.getNotPassedString(itemCount)
    }
}
