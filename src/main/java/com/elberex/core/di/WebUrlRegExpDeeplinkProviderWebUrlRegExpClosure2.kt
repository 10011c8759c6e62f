package com.elberex.core.di

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp

internal object WebUrlRegExpDeeplinkProviderWebUrlRegExpClosure2 : () -> Regex {
    override fun invoke(): Regex {
        val context = BaseApp.getApplication().getAssembly()
            .getInstance(Context::class.java)
        // Allows subdomain labels before the host, so subdomains pass; host and path are matched
        // literally.
        val string = String.format(
            "^%s://([^/?#@]*\\.)?%s%s/.*",
            context.getString(R.string.config_web_scheme),
            Regex.escape(context.getString(R.string.config_web_host_name)),
            Regex.escape(context.getString(R.string.config_web_path))
        )
        return Regex(string)
    }
}
