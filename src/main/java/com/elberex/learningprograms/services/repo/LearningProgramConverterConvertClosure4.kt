package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent

/**
 * Puts the category groups of the converted programs into one list component.
 */
internal class LearningProgramConverterConvertClosure4(private val components: List<ComponentData>) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        data += ListComponent(components)
    }
}
