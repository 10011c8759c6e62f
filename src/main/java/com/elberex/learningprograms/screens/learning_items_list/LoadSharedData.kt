/*
 * Suspends to read the nullable shared filter model held by the view model's shared data
 * repository.
 */
package com.elberex.learningprograms.screens.learning_items_list

import com.elberex.learningprograms.data.model.LearningItemsSharedFilterModel

suspend fun loadSharedData(viewModel: LearningItemsListViewModel): LearningItemsSharedFilterModel? =
	viewModel.sharedDataRepository.get()
