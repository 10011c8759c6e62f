/*
 * Returns the MemoryService instance that the application's assembly provides, fetched on each
 * invoke through this no-argument function object.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure2 : Function0<MemoryService> {
    override fun invoke(): MemoryService {
        return BaseApp.application.assembly.getInstance(MemoryService::class.java)
    }

}
