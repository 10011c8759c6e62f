/*
 * Builds a TagComponent on the receiver from the clicked item's title. An empty string is used
 * when the item has no TitleComponent.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TitleComponent

internal class LearningProgramsPresenterOnTagClickInSearchClosure(
    private val item: ComponentData
) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        with(receiver) {
            +TagComponent(
                (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
            )
        }
    }
}
