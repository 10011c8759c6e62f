package com.elberex.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.di.WebUrlDeeplinkProvider

/**
 * Returns the web link prefix that the application assembly's WebUrlDeeplinkProvider gives.
 */
object WebUrlConverterImplWebUrlClosure2 : () -> String {
    override fun invoke(): String =
        BaseApp.getApplication().assembly.getInstance(WebUrlDeeplinkProvider::class.java).get()
}
