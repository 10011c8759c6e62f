/*
 * Returns the haptics service by looking it up in the application's assembly each time it is
 * invoked.
 */
package com.elberex.certification.screens.questions.base

import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService

object CertificationAndroidViewSpecialInlinedLazyInjectClosure : () -> HapticsService {
    override fun invoke(): HapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
}
