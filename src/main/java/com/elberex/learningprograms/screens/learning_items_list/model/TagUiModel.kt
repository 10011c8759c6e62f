/*
 * Pairs a tag with a flag saying whether it is currently selected.
 */
package com.elberex.learningprograms.screens.learning_items_list.model

import com.elberex.categories.data.model.TagModel

class TagUiModel(
    val tag: TagModel,
    val selected: Boolean
)
