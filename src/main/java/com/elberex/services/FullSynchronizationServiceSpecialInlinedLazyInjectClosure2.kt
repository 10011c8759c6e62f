/*
 * Returns a SupportServicesStore from the application's assembly on each call, as a function
 * object for wherever a () -> SupportServicesStore provider is expected.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore

object FullSynchronizationServiceSpecialInlinedLazyInjectClosure2 : () -> SupportServicesStore {
    override fun invoke(): SupportServicesStore {
        return BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
    }
}
