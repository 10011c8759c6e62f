/*
 * Builds a module's web address from its id. If no configuration exists for the id, the first
 * visible module is used. The base web URL gets the branding company id applied through
 * convertTemplateUrlCompanyId when one is set. Then "/type/id" is appended, so a module of type
 * news with id 15 yields "<base>/news/15".
 */
package com.elberex.core.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.convertTemplateUrlCompanyId
import com.elberex.core.services.configuration.ConfigurationManager

/**
 * Форматтер модулей для [LinkFormatter].
 *
 */
internal class ModuleLinkFormatter : LinkFormatter<Int> {

    private val webUrl: String by lazy { buildFormatterWebUrl() }

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun format(data: Int): String {
        val moduleConfiguration =
            configurationManager.getModuleConfiguration(data) ?: configurationManager.firstVisibleModule

        return StringBuilder().run {
            val url = Url(webUrl).also { url ->
                configurationManager.configuration.branding?.companyId?.let { url.convertTemplateUrlCompanyId(it) }
            }
            append(url.getStringUrl()).append('/').append(moduleConfiguration.type).append('/').append(moduleConfiguration.id)
        }.toString()
    }

}
