package com.elberex.core.di

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp

internal object WebUrlRegExpDeeplinkProviderWebUrlUnitedRegExpClosure2 : () -> Regex {
    override fun invoke(): Regex {
        val context = BaseApp.getApplication().getAssembly()
            .getInstance(Context::class.java)
        // Matches any URL on the host or its subdomains regardless of path; the host is matched
        // literally.
        val string = String.format(
            "^%s://([^/?#\\\\]*\\.)?%s/.*",
            context.getString(R.string.config_web_scheme),
            Regex.escape(context.getString(R.string.config_web_host_name))
        )
        return Regex(string)
    }
}
