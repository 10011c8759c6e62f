/*
 * Function object that asks the application's assembly for the VerificationFieldsOrderProvider
 * each time it is invoked, not when the object is created.
 */
package com.elberex.authorization

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.VerificationFieldsOrderProvider

object AuthRouterGoToAfterLoginScreenInlinedLazyInjectClosure3 : () -> VerificationFieldsOrderProvider {
    override fun invoke(): VerificationFieldsOrderProvider =
            BaseApp.getApplication().assembly.getInstance(VerificationFieldsOrderProvider::class.java)
}
