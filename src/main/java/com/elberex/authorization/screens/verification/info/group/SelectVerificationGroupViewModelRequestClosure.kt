/*
 * Fetches one page of verification groups for SelectVerificationGroupViewModel as a suspend
 * function of a CoroutineScope. It reads and writes the view model's items, stateFlow,
 * selectedIdFlow and lastSelectedItem, so results build up across calls: a page of 1 or lower
 * replaces the list and later pages append to it.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.authorization.usecase.GetVerificationGroupUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class SelectVerificationGroupViewModelRequestClosure(
    private val query: String?,
    private val viewModel: SelectVerificationGroupViewModel,
    private val page: Int,
    private val rootId: Int,
    private val id: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // An empty query shows no results without asking for them
            if (query != null && query.isEmpty()) {
                viewModel.stateFlow.emit(SelectVerificationGroupViewModel.Result.Success(
                    emptyList(),
                    query,
                    false,
                ))
                return
            }
            // Loading is emitted only for a first page with no query, so a search or a later page
            // leaves the previous state in place until the result arrives.
            if (query == null && page <= 1) {
                viewModel.stateFlow.emit(SelectVerificationGroupViewModel.Result.Loading())
            }
            val result = viewModel.getGroupUseCase.execute(
                GetVerificationGroupUseCase.Arguments(
                    rootId,
                    id,
                    query,
                    page
                )
            )
            // The list is cleared only after the fetch returns, so a failed first-page request
            // keeps the earlier items.
            if (page <= 1) {
                viewModel.items.clear()
            }
            viewModel.items.addAll(result.items)
            viewModel.stateFlow.emit(SelectVerificationGroupViewModel.Result.Success(
                viewModel.items,
                query,
                result.lastPage
            ))
            // The selected id is searched only in this page's items. For example, if id 7 first
            // appears on page 2, it is selected when page 2 loads, and if it never appears nothing
            // is emitted.
            val selectedItem = result.items.find { it.id == id } ?: return
            viewModel.selectedIdFlow.emit(SelectVerificationGroupViewModel.SelectItem(
                selectedItem,
                false,
            ))
            viewModel.lastSelectedItem = selectedItem
        } catch (throwable: Throwable) {
            // A request cancelled by a newer one ends quietly; any other failure, including from
            // the use case, becomes an error state instead of escaping the coroutine.
            if (throwable is CancellationException) throw throwable
            viewModel.stateFlow.emit(SelectVerificationGroupViewModel.Result.Error(throwable))
        }
    }
}
