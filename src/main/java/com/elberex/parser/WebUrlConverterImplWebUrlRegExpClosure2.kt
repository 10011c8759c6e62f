package com.elberex.parser

import com.elberex.core.app.BaseApp
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider

/**
 * Returns the web link pattern that the application assembly's WebUrlRegExpDeeplinkProvider gives.
 */
object WebUrlConverterImplWebUrlRegExpClosure2 : () -> Regex {
    override fun invoke(): Regex =
        BaseApp.getApplication().assembly.getInstance(WebUrlRegExpDeeplinkProvider::class.java).get()
}
