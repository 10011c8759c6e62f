/*
 * Returns the ModulesProvider that the application's assembly gives for that class, looked up on
 * each invoke.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp

object ConfigurationManagerSpecialInlinedLazyInjectClosure2 : Function0<ModulesProvider> {

    override fun invoke() : ModulesProvider =
        BaseApp.getApplication().assembly.getInstance(ModulesProvider::class.java)

}
