package com.elberex.core.di

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp

internal object WebUrlDeeplinkProviderWebUrlDeeplinkClosure2 : () -> String {
    override fun invoke(): String {
        val context = BaseApp.getApplication().getAssembly()
            .getInstance(Context::class.java)
        return String.format(
            "%s://%s%s/",
            context.getString(R.string.config_web_scheme),
            context.getString(R.string.config_web_host_name),
            context.getString(R.string.config_web_path)
        )
    }
}
