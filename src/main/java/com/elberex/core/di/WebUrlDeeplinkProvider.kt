package com.elberex.core.di

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild

/**
 * The prefix of the app's web links; a united build adds the company id after the host.
 */
class WebUrlDeeplinkProvider {
    fun get(): String =
        if (BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java)) {
            WebUrlDeeplinkProviderWebUrlUnitedDeeplinkClosure2()
        } else {
            WebUrlDeeplinkProviderWebUrlDeeplinkClosure2()
        }
}
