/*
 * Adds one TagLPCComponent holding a one-element list with this tag, so each tag yields its own
 * ComponentData.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.learningprograms.data.db.bean.Tag
import com.elberex.learningprograms.services.repo.TagLPCComponent

/**
 * A tag chip of the offline search.
 */
internal class LearningProgramsInteractorSearchProgramsAndMaterialsOfflineTagsClosure1x1(private val tag: Tag) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        data += TagLPCComponent(listOf(tag))
    }
}
