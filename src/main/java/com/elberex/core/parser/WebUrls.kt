package com.elberex.core.parser

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider

/**
 * The company's web address that module links start with; a united build serves many companies,
 * so its links hold a "<company_id>" segment to fill in.
 */
private fun buildWebUrl(): String {
    val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
    val united = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).isUnited()
    val base = context.getString(R.string.config_web_scheme) + "://" +
        context.getString(R.string.config_web_host_name) + context.getString(R.string.config_web_path)
    return if (united) "$base/<company_id>" else base
}

internal fun buildParserWebUrl(): String = buildWebUrl()

internal fun buildFormatterWebUrl(): String = buildWebUrl()
