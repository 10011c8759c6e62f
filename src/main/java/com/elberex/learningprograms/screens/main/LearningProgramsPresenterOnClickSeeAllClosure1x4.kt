/*
 * Handles the full list returned when "see all" is chosen for one section. The type selects
 * whether the programs or materials list on the presenter is refilled from the result's second
 * list. The refilled list is then attached to the matching group, and every group is sent to the
 * view again. The result's first list is not read.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.repository.Source

internal class LearningProgramsPresenterOnClickSeeAllClosure1x4(
    private val type: String,
    private val presenter: LearningProgramsPresenter
) : suspend (Pair<List<ComponentData>, List<ComponentData>>, Source) -> Unit {

    override suspend fun invoke(result: Pair<List<ComponentData>, List<ComponentData>>, source: Source) {
        // Any other type changes no data but still redraws the current groups.
        if (type == "learning_program") {
            // If this list is null, nothing is copied or attached.
            presenter.programsGroup?.clear()
            presenter.programsGroup?.addAll(result.second)
            // Only the first group whose TypeStringComponent matches receives the refreshed
            // ListComponent.
            presenter.groupedProgramsAndMaterials
                .find { (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "learning_program" }
                ?.let { group ->
                    presenter.programsGroup?.let { group.plusAssign(ListComponent(it)) }
                }
        } else if (type == "material") {
            presenter.materialsGroup?.clear()
            presenter.materialsGroup?.addAll(result.second)
            presenter.groupedProgramsAndMaterials
                .find { (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "material" }
                ?.let { group ->
                    presenter.materialsGroup?.let { group.plusAssign(ListComponent(it)) }
                }
        }

        // Items are read back through ListComponent, so the refreshed list shows up here.
        presenter.view.setSearchResults(
            presenter.groupedProgramsAndMaterials.map {
                Pair(it, (it.data[ListComponent::class.java] as? ListComponent)?.items.orEmpty())
            }.toMap()
        )
    }
}
