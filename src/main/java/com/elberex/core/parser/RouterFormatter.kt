/*
 * Base for formatters that build a route link on top of a module's address. format turns
 * data.moduleId into a module URL through ModuleLinkFormatter, parses it into a Url and returns
 * what the subclass's formatArguments builds from it. formatWebUrl returns the same result unless
 * a subclass overrides it.
 */
package com.elberex.core.parser

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

abstract class RouterFormatter<T : RouterFormatterArguments> : LinkFormatter<T> {

    private val moduleFormatter: ModuleLinkFormatter by lazy {
        BaseApp.application.assembly.getInstance(ModuleLinkFormatter::class.java)
    }

    protected abstract fun formatArguments(data: T, baseUrl: Url): String

    override fun format(data: T): String {
        return formatArguments(data, Url(moduleFormatter.format(data.moduleId)))
            .trim(*charArrayOf())
    }

    open fun formatWebUrl(data: T): String = format(data)

    protected val webLink: String by lazy {
        val context = BaseApp.application.assembly.getInstance(Context::class.java)
        val configurationManager =
            BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
        val configuration = configurationManager.configuration
        val protocol = context.getString(R.string.config_web_scheme)
        val host = configuration.branding?.domain ?: context.getString(R.string.config_web_host_name)
        "$protocol://$host/${configuration.companyId}"
    }
}
