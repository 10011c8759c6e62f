/*
 * Wraps already-built section items in a single list component on the builder and adds nothing
 * else.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent

/**
 * Builder of list for section item.
 */
internal class LearningProgramSectionMaterialMapperMapClosure5(private val sections: List<ComponentData>) :
    (ComponentData) -> Unit {

    override fun invoke(builder: ComponentData) {
        builder.plusAssign(ListComponent(sections))
    }
}
