/*
 * A no-argument function that asks the application's assembly for an AuthAnalyticService every
 * time it is called.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AuthAnalyticService

object CommonLoginPresenterSpecialInlinedLazyInjectClosure5 : () -> AuthAnalyticService {
    override fun invoke(): AuthAnalyticService = BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
}
