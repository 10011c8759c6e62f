/*
 * Reads presenter.searchQuery when invoked, not when built, so the query typed by then is used.
 * The type string goes to the interactor's online search unchanged, its pair is returned as is,
 * and the listener is ignored.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

/**
 * Loads every result of one type for the typed query.
 */
internal class LearningProgramsPresenterOnClickSeeAllClosure1x1(private val presenter: LearningProgramsPresenter, private val type: String) : suspend (EmitListener<Pair<List<ComponentData>, List<ComponentData>>>) -> Pair<List<ComponentData>, List<ComponentData>> {
    override suspend fun invoke(listener: EmitListener<Pair<List<ComponentData>, List<ComponentData>>>): Pair<List<ComponentData>, List<ComponentData>> =
        presenter.interactor.searchProgramsAndMaterialsOnlineByType(presenter.searchQuery, type)
}
