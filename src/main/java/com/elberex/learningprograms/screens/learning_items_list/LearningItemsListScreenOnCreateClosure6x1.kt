/*
 * Turns each emitted tag list into component data for the tag group adapter. Every tag carries its
 * id, name and original model.
 */
package com.elberex.learningprograms.screens.learning_items_list

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.view.adapters.tags.TagGroupAdapter
import com.elberex.learningprograms.screens.learning_items_list.model.TagUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class LearningItemsListScreenOnCreateClosure6x1(
    private val tagsAdapter: TagGroupAdapter,
) : FlowCollector<List<TagUiModel>> {
    override suspend fun emit(value: List<TagUiModel>) {
        tagsAdapter.setItems(
            value.map { tagUiModel ->
                ComponentData {
                    +IdComponent(tagUiModel.tag.id)
                    +TitleComponent(tagUiModel.tag.name)
                    +ItemComponent(tagUiModel)

                    // Unselected tags have no IsSelectedComponent at all, so selection is
                    // expressed by whether the component is present, not by a boolean value.
                    if (tagUiModel.selected) {
                        +IsSelectedComponent
                    }
                }
            }
        )
    }
}
