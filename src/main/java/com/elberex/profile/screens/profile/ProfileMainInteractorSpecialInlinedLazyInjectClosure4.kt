/*
 * Initializer for the interactor's lazy learningProgramMapper: fetches LearningProgramMapper from
 * the application assembly on first access.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.services.repo.LearningProgramMapper

object ProfileMainInteractorSpecialInlinedLazyInjectClosure4 : () -> LearningProgramMapper {
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(
        LearningProgramMapper::class.java
    )

}
