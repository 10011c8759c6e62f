/*
 * Returns the AppEventBus held by the application's assembly; the lookup happens only when invoke
 * is called.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus

object ConfigurationManagerSpecialInlinedLazyInjectClosure7 : Function0<AppEventBus> {

    override fun invoke() : AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

}
