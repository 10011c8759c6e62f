/*
 * Wraps a single tag in a one-element TagLPCComponent inside a new ComponentData, so a chip uses
 * the same component type as a row's tag list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.bean.Tag

/**
 * Turns a tag into a tag chip.
 */
class TagMapper : Mapper<Tag, ComponentData> {
    override fun map(from: Tag): ComponentData = ComponentData().apply { this += TagLPCComponent(listOf(from)) }
}
