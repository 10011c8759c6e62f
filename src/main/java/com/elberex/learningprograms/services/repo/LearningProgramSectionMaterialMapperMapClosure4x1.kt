/*
 * Builds a section group item with its materials nested as a list, and advances the shared
 * numbering state as a side effect. Because numberingState is mutated, calls for successive
 * sections must run in section order for the counters to line up.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.screens.details.LearningProgramDetailsInteractor

/**
 * Builder of components for section item.
 */
internal class LearningProgramSectionMaterialMapperMapClosure4x1(
    private val section: LearningProgramSection,
    private val numberingState: LearningProgramDetailsInteractor.NumberingState,
    private val index: Int,
    private val mapper: LearningProgramSectionMaterialMapper,
    private val lockedMaterialIds: List<Int>
) : (ComponentData) -> Unit {

    override fun invoke(builder: ComponentData) {
        builder.plusAssign(IdComponent(section.id))
        builder.plusAssign(TitleComponent(section.name))
        builder.plusAssign(DescriptionComponent(section.description))
        builder.plusAssign(TypeStringComponent("group"))

        // Set before the materials are built so the mapper, which receives numberingState, can
        // read the one-based number; index 0 gives section 1.
        numberingState.sectionIndex = index + 1

        val sectionMaterialsList = mapper.getSectionMaterialsList(section, numberingState, lockedMaterialIds)
        // Adds this section's item count afterwards, so with throughIndex at 4 and three materials
        // the next section sees 7.
        numberingState.throughIndex += sectionMaterialsList.size

        builder.plusAssign(ListComponent(sectionMaterialsList))
    }
}
