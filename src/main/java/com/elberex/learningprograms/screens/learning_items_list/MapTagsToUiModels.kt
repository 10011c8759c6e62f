/*
 * Wraps each tag, keeping list order, in a TagUiModel whose flag is true when the tag id equals
 * the shared filter's tagId; a null filter makes the comparison against null.
 */
package com.elberex.learningprograms.screens.learning_items_list

import com.elberex.categories.data.model.TagModel
import com.elberex.learningprograms.data.model.LearningItemsSharedFilterModel
import com.elberex.learningprograms.screens.learning_items_list.model.TagUiModel

fun mapTagsToUiModels(
	tags: List<TagModel>,
	learningItemsSharedFilterModel: LearningItemsSharedFilterModel?
): List<TagUiModel> {
	return tags.map { tagModel ->
		TagUiModel(tagModel, tagModel.id == learningItemsSharedFilterModel?.tagId)
	}
}
