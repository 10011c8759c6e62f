/*
 * Each call resolves the AppEventBus from the application's assembly and returns it as Any?.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus

object DiscoverPagerPresenterSpecialInlinedLazyInjectClosure : () -> Any? {
    override fun invoke(): Any? {
        return BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    }
}
