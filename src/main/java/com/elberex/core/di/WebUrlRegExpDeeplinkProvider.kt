package com.elberex.core.di

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild

/**
 * The pattern of the app's web links; a united build matches any path on the host.
 */
class WebUrlRegExpDeeplinkProvider {
    fun get(): Regex =
        if (BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java)) {
            WebUrlRegExpDeeplinkProviderWebUrlUnitedRegExpClosure2()
        } else {
            WebUrlRegExpDeeplinkProviderWebUrlRegExpClosure2()
        }
}
