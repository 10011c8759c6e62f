/*
 * Asks the update service for the latest build of the current company and reports whether that
 * build's version is newer than the running app version. Before comparing, it may record the
 * build's what's-new image and description. A response without a version throws before either step
 * runs.
 */
package com.elberex.authorization.usecase

import com.elberex.auth_api.usecase.HasUpdateUseCase
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.WhatsNewController
import com.elberex.core.trash.TrashCrutchStorage
import com.elberex.update_api.network.UpdateApiService
import com.elberex.core.toImage
import com.elberex.commonresources.versionMoreThen

class HasUpdateUseCaseImpl(
    @AppVersion private val appVersion: String,
    private val companyIdProvider: CompanyIdProvider,
    private val networkApi: UpdateApiService,
    private val whatsNewController: WhatsNewController,
    private val trashCrutchStorage: TrashCrutchStorage
) : HasUpdateUseCase() {

    override suspend fun execute(args: Unit): Boolean {
        val companyId = companyIdProvider.get()
        val unificationState = companyIdProvider.isUnited()
        val lastBuildDto = networkApi.getLastBuild(companyId, unificationState)
        val newAppVersion = lastBuildDto.version ?: throw NullPointerException("version is null")

        // On this app version the what's-new text is taken from the last build, once per new build version
        if (appVersion == "10.11.0") {
            // The version is stored before the text is set, so the text is set once per distinct
            // build version. Later calls that see the same version skip this step.
            if (trashCrutchStorage.getVersionForShowWhatsNew() != newAppVersion) {
                trashCrutchStorage.setVersionForShowWhatsNew(newAppVersion)

                whatsNewController.setWhatsNewText(
                    lastBuildDto.image?.toImage(),
                    lastBuildDto.description
                )
            }
        }

        // The answer comes only from versionMoreThen applied to the fetched version and
        // appVersion; the what's-new step does not change it.
        return newAppVersion.versionMoreThen(appVersion)
    }
}
