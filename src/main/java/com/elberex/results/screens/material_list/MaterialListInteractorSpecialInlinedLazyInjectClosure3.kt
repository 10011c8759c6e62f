package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.data.repository.LearningItemsRepository

/**
 * Fetches LearningItemsRepository from the application assembly each time it is called, with the
 * result typed as LearningItemsRepository.
 */
object MaterialListInteractorSpecialInlinedLazyInjectClosure3 : () -> LearningItemsRepository {
    override operator fun invoke() = BaseApp.getApplication().assembly
            .getInstance(LearningItemsRepository::class.java)
}
