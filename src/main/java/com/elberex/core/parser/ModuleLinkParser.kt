/*
 * Turns a deeplink into the module screen to open. It consumes the next three path segments as
 * company id, module type and module id. It accepts them only when all three are present, the id
 * is an integer and the company id equals the one from CompanyIdProvider. Otherwise it falls back
 * to the dashboard at the base web address.
 */
package com.elberex.core.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.convertTemplateUrlCompanyId
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import javax.inject.Singleton

/**
 * Парсер модулей для обработки [Deeplink] и отправки сведенья для запуска активности.
 *
 */
@Singleton
public class ModuleLinkParser : LinkParser<ModuleParsedData> {

    private val webUrl: String by lazy { buildParserWebUrl() }

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    }

    private val companyIdProvider: CompanyIdProvider by lazy {
        BaseApp.application.assembly.getInstance(CompanyIdProvider::class.java)
    }

    override fun parse(deeplink: Deeplink): ModuleParsedData {
        val companyId = companyIdProvider.get()
        val companyIdParam = deeplink.getNextSegmentOrNull()
        val type = deeplink.getNextSegmentOrNull()
        val id = deeplink.getNextSegmentOrNull()

        if (companyIdParam != null && type != null && id != null && id.toIntOrNull() != null &&
            companyIdParam.toIntOrNull() == companyId
        ) {
            // Example: path "7/news/15?isReplaceScreen=true" with company 7 gives type news, id 15
            // and replaceScreen true; an absent flag gives false. The deeplink is passed on with
            // its cursor already past these three segments.
            return ModuleParsedData(
                nextLink = deeplink,
                type = type,
                id = id.toInt(),
                replaceScreen = deeplink.getQueryOrNull("isReplaceScreen").toBoolean()
            )
        }

        val url = Url(webUrl).also { url ->
            configurationManager.configuration.branding?.companyId?.let { url.convertTemplateUrlCompanyId(it) }
        }
        // This new Deeplink's cursor starts at its first segment. The type stays "dashboard" even
        // when the id comes from firstVisibleModule.
        val nextLink = Deeplink(url.getStringUrl())
        val module: ConfigurationModule = configurationManager.getSupportModuleConfiguration("dashboard")
            ?: configurationManager.firstVisibleModule
        return ModuleParsedData(nextLink, "dashboard", module.id)
    }

}
