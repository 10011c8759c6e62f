/*
 * Applies the result of a search query to the presenter and its view. The pair's first list holds
 * matching tags and the second holds result groups, which replace the presenter's stored groups.
 * The view first gets an empty state if needed, then the tags and a map from each group to its
 * items. onNotEmpty comes last.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.services.repository.Source

internal class LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x3(
    private val presenter: LearningProgramsPresenter
) : suspend (Pair<List<ComponentData>, List<ComponentData>>, Source) -> Unit {

    override suspend fun invoke(result: Pair<List<ComponentData>, List<ComponentData>>, source: Source) {
        val tags = result.first
        presenter.groupedProgramsAndMaterials = result.second.toMutableList()
        // The no-results view needs all three conditions, so a blank query with nothing found
        // leaves the empty view unchanged.
        if (presenter.groupedProgramsAndMaterials.isEmpty() && presenter.searchQuery.isNotEmpty() && tags.isEmpty()) {
            presenter.view.setNoSearchResultsEmptyView()
            presenter.view.onEmpty()
        }
        presenter.view.setTagsInSearch(tags)
        // A group without a ListComponent maps to an empty list rather than being dropped.
        presenter.view.setSearchResults(
            presenter.groupedProgramsAndMaterials.map { group ->
                Pair(group, (group.data[ListComponent::class.java] as? ListComponent)?.items.orEmpty())
            }.toMap(),
            true
        )
        // onNotEmpty follows non-empty tags or results, so any results leave the empty
        // state set earlier.
        if (tags.isNotEmpty() || presenter.groupedProgramsAndMaterials.isNotEmpty()) {
            presenter.view.onNotEmpty()
        }
    }
}
