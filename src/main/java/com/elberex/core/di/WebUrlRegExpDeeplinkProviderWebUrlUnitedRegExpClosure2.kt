package com.elberex.core.di

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp

internal object WebUrlRegExpDeeplinkProviderWebUrlUnitedRegExpClosure2 : () -> Regex {
    override fun invoke(): Regex {
        val context = BaseApp.getApplication().getAssembly()
            .getInstance(Context::class.java)
        // Matches any URL on the host regardless of path; the host is unescaped, so its dots match
        // any character.
        val string = String.format(
            "^%s://.*%s/.*",
            context.getString(R.string.config_web_scheme),
            context.getString(R.string.config_web_host_name)
        )
        return Regex(string)
    }
}
