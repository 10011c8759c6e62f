/*
 * Fetches the CompanyIdProvider from the application's assembly at call time; each invoke repeats
 * the lookup through BaseApp.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider

object ConfigurationManagerSpecialInlinedLazyInjectClosure4 : Function0<CompanyIdProvider> {

    override fun invoke() : CompanyIdProvider =
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java)

}
