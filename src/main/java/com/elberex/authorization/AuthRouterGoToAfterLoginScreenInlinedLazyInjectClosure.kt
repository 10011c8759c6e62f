/*
 * Function object that asks the application's assembly for the NotificationPermissionProvider each
 * time it is invoked, not when the object is created.
 */
package com.elberex.authorization

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.NotificationPermissionProvider

object AuthRouterGoToAfterLoginScreenInlinedLazyInjectClosure : () -> NotificationPermissionProvider {
    override fun invoke(): NotificationPermissionProvider =
            BaseApp.getApplication().assembly.getInstance(NotificationPermissionProvider::class.java)
}
