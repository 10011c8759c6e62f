package com.elberex.update_common.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.WhatsNewController
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.toImage
import com.elberex.update_api.data.UpdateApkDto
import com.elberex.update_api.network.UpdateApiService

/**
 * Loads the last build of the company's app and keeps its what's-new text for the first start
 * after the update.
 */
class GetUpdateUseCase(
    private val appConfig: CompanyIdProvider,
    private val service: UpdateApiService,
    private val whatsNewController: WhatsNewController,
    private val authStorage: AuthStorage
) : UseCase<Unit, UpdateApkDto>() {

    override suspend fun execute(args: Unit): UpdateApkDto {
        // A united build without a branding company id asks for the company the user signed in to.
        val companyId = appConfig.get().takeIf { it != CompanyIdProvider.COMPANY_ID_NOT_SET }
            ?: authStorage.currentCompanyId
        val lastBuild = service.getLastBuild(companyId, appConfig.isUnited())
        whatsNewController.setWhatsNewText(lastBuild.image?.toImage(), lastBuild.description)
        return lastBuild
    }
}
