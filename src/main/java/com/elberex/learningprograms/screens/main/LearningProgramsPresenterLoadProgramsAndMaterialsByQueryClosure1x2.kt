package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

/**
 * Searches programs and materials for the typed query: grouped on the server when online, in the database otherwise.
 */
internal class LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x2(private val presenter: LearningProgramsPresenter) : suspend (EmitListener<Pair<List<ComponentData>, List<ComponentData>>>) -> Pair<List<ComponentData>, List<ComponentData>> {
    override suspend fun invoke(listener: EmitListener<Pair<List<ComponentData>, List<ComponentData>>>): Pair<List<ComponentData>, List<ComponentData>> =
        presenter.interactor.searchProgramsAndMaterialsGrpupped(presenter.searchQuery)
}
