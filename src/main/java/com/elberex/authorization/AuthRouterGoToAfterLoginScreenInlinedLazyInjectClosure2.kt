/*
 * Function object that asks the application's assembly for the BiometricCheckerService on every
 * invocation, so the lookup happens at call time.
 */
package com.elberex.authorization

import com.elberex.core.app.BaseApp
import com.elberex.core.services.BiometricCheckerService

object AuthRouterGoToAfterLoginScreenInlinedLazyInjectClosure2 : () -> BiometricCheckerService {
    override fun invoke(): BiometricCheckerService =
            BaseApp.getApplication().assembly.getInstance(BiometricCheckerService::class.java)
}
