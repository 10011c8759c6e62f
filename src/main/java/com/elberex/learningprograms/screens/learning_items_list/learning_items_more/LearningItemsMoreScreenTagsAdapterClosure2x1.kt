/*
 * Routes clicks on tag components to the screen's view model by argument string, but only while
 * the screen's arguments are LearningItemsMoreScreen.Arguments.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learningprograms.screens.learning_items_list.model.TagUiModel

class LearningItemsMoreScreenTagsAdapterClosure2x1(
    private val screen: LearningItemsMoreScreen
) : OnComponentClickListener {

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Any other arguments type turns every click into a no-op.
        if (screen.arguments is LearningItemsMoreScreen.Arguments) {
            // A tag_click needs an ItemComponent entry whose value is a TagUiModel, or onTagClick
            // is skipped. Any other argument, including null, is ignored.
            if (argument == "tag_click") {
                ((item.data[ItemComponent::class.java] as? ItemComponent)?.value as? TagUiModel)?.let {
                    screen.viewModel.onTagClick(it.tag)
                }
            } else if (argument == "tag_clear_click") {
                screen.viewModel.onTagClearClick()
            }
        }
    }
}
