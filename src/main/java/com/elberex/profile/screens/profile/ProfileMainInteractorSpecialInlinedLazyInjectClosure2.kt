/*
 * Initializer for the interactor's lazy learningItemsRepository: fetches LearningItemsRepository
 * from the application assembly on first access.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.data.repository.LearningItemsRepository

object ProfileMainInteractorSpecialInlinedLazyInjectClosure2 : () -> LearningItemsRepository {
    override fun invoke() = BaseApp.getApplication().assembly.getInstance(
        LearningItemsRepository::class.java
    )

}
