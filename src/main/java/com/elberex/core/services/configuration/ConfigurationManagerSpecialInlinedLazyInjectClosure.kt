/*
 * Supplies a ConfigurationProvider by asking the application's assembly for one each time invoke
 * is called, not when this object is created.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp

object ConfigurationManagerSpecialInlinedLazyInjectClosure : Function0<ConfigurationProvider> {

    override fun invoke() : ConfigurationProvider =
        BaseApp.getApplication().assembly.getInstance(ConfigurationProvider::class.java)

}
