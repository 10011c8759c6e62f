/*
 * Supplies the interface-language list and applies a chosen interface locale for the shared
 * locale-picking base. setLocale reads the current language, stops when the choice matches it, and
 * stores the new locale. It then requests configuration for the company id and the module list,
 * and last sends two analytics events. An exception from any earlier step skips the later ones, so
 * analytics only report a change whose requests all returned.
 */
package com.elberex.profile.screens.profile_settings.locale

import com.elberex.common.features.configuration.configuration_api.usecase.GetConfigurationUseCase
import com.elberex.common.features.configuration.configuration_api.usecase.GetModulesUseCase
import com.elberex.core.services.LocaleAnalytic
import com.elberex.core.services.LocaleModel
import com.elberex.core.services.LocaleRepository
import com.elberex.deeplink_api.usecase.GetCompanyIdUseCase
import com.elberex.profile.ProfileAnalyticService
import java.util.concurrent.CancellationException

class ChangeInterfaceLocaleViewModel(
    private val localeRepository: LocaleRepository,
    private val getCompanyIdUseCase: GetCompanyIdUseCase,
    private val getConfigurationUseCase: GetConfigurationUseCase,
    private val getModulesUseCase: GetModulesUseCase,
    private val analyticService: ProfileAnalyticService,
    private val localeAnalytic: LocaleAnalytic
) : ChangeLocaleViewModel() {

    override suspend fun getLocales(): List<LocaleModel> {
        return localeRepository.getInterfaceLocaleList()
    }

    override suspend fun setLocale(item: LocaleModel) {
        // Read before the write so the old value serves both the equality check and the analytics
        // event.
        val lastLocale = localeRepository.getInterfaceLanguage()
        // Selecting the current locale aborts the change
        if (lastLocale == item) throw CancellationException()
        localeRepository.setInterfaceLocale(item)
        val companyId = getCompanyIdUseCase.execute(null).id
        getConfigurationUseCase.execute(companyId)
        getModulesUseCase.execute(Unit)
        analyticService.sendSettingsChangeLanguageInterfaceEvent()
        localeAnalytic.sendChangeInterfaceLocale(
            lastLocale,
            item,
            localeRepository.getDefaultInterfaceLocale(),
            localeRepository.getInterfaceLocaleList()
        )
    }
}
