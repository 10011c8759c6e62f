/*
 * Handles a favorite toggle by running the work built from the item, presenter and new value on
 * the IO dispatcher. It suspends until that work finishes. The scope argument is not used.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LearningProgramsPresenterOnFavoriteItemClickClosure(
    private val itemData: ComponentData,
    private val presenter: LearningProgramsPresenter,
    private val value: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO, LearningProgramsPresenterOnFavoriteItemClickClosure1x1(itemData, presenter, value))
    }
}
