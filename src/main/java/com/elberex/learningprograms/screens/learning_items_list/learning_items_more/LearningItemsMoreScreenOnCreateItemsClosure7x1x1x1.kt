/*
 * Fills a ComponentData with one tag's id and name and the whole model, so the tag can be shown as
 * an item, and adds the selected marker only when the model is selected.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleComponent
import com.elberex.learningprograms.screens.learning_items_list.model.TagUiModel

internal class LearningItemsMoreScreenOnCreateItemsClosure7x1x1x1(
        private val model: TagUiModel
) : (ComponentData) -> Unit {

    override fun invoke(components: ComponentData) {
        with(components) {
            +IdComponent(model.tag.id)
            +TitleComponent(model.tag.name)
            +ItemComponent(model)

            // Unselected tags lack the marker component rather than carrying a false value.
            if (model.selected) {
                +IsSelectedComponent
            }
        }
    }
}
