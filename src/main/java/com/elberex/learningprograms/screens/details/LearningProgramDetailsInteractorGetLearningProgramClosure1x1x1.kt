/*
 * Adds one MapComponent to the given component data, keyed header_component, sections_component,
 * progress_component and rating_component, each value built from the held program by one of the
 * interactor's mappers. Inside the map builder it first applies custom settings and stores the
 * program on the interactor.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.data.MapComponent
import com.elberex.learningprograms.data.db.tables.LearningProgram

internal class LearningProgramDetailsInteractorGetLearningProgramClosure1x1x1(
		private val interactor: LearningProgramDetailsInteractor,
		private val program: LearningProgram,
) : ((ComponentData) -> Unit) {
	override fun invoke(field: ComponentData) {
		field.plusAssign(MapComponent(buildMap {
			// These two interactor side effects run before any of the four mappers is called.
			interactor.applyCustomSettings(program)
			interactor.programData = program

			put("header_component", interactor.learningProgramHeaderMapper.map(program))
			put("sections_component", interactor.learningProgramSectionMaterialMapper.map(program))
			put("progress_component", interactor.learningProgramProgressMapper.map(program))
			put("rating_component", interactor.learningProgramRatingMapper.map(program))
		}))
	}
}
