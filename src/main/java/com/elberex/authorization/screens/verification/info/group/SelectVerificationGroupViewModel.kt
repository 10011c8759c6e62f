/*
 * Backs a screen for picking a verification group. Calling request cancels the previous load and
 * starts a new one through a closure that receives the query, page, ids and this view model;
 * stateFlow begins as Loading. Each selected entry is published on selectedIdFlow, either directly
 * or after a parent-path dialog. onSubmitClick then navigates back with the last plain item
 * picked.
 */
package com.elberex.authorization.screens.verification.info.group

import androidx.lifecycle.viewModelScope
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.data.models.VerificationGroupModel
import com.elberex.authorization.usecase.GetVerificationGroupPathUseCase
import com.elberex.authorization.usecase.GetVerificationGroupUseCase
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SelectVerificationGroupViewModel(
    internal val getGroupUseCase: GetVerificationGroupUseCase,
    private val getGroupPathUseCase: GetVerificationGroupPathUseCase
) : ElberexViewModel() {

    /**
     * Success carries the search query and an isLastPage flag alongside the items; Error wraps
     * whatever was thrown.
     */
    sealed class Result {
        class Loading : Result()
        class Success(
            val items: List<VerificationGroupModel>,
            val searchQuery: String?,
            val isLastPage: Boolean
        ) : Result()
        class Error(val throwable: Throwable) : Result()
    }

    /**
     * submit is true for a Group or a picked parent-path entry and false for an Item.
     */
    class SelectItem(
        val item: VerificationGroupModel,
        val submit: Boolean
    )

    /**
     * Written only in the Item branch; onSubmitClick reads it, and while it stays null submitting
     * does nothing.
     */
    internal var lastSelectedItem: VerificationGroupModel? = null

    val stateFlow = MutableStateFlow<Result>(Result.Loading())

    internal val items = mutableListOf<VerificationGroupModel>()

    private var requestJob: Job? = null

    val selectedIdFlow = MutableStateFlow<SelectItem?>(null)

    fun request(rootId: Int, id: Int, query: String?, page: Int) {
        // Cancelling first means a slower earlier request for another page or query cannot keep
        // running after a newer one starts.
        requestJob?.cancel()
        requestJob = viewModelScope.launch(block = SelectVerificationGroupViewModelRequestClosure(query, this, page, rootId, id))
    }

    fun onSelectItem(item: VerificationGroupModel) {
        when (item.type) {
            // A failure while fetching the path is caught below and shown as an error message, so
            // no dialog appears.
            VerificationGroupModel.Type.Parent -> {
                // Offer the path of the parent group so one of its groups can be picked
                viewModelScope.launch {
                    try {
                        val result = getGroupPathUseCase.execute(
                            GetVerificationGroupPathUseCase.Arguments(item.id)
                        )
                        val items = result.items
                        dialog(
                            SelectParentGroupDialog(items.map {
                                SelectParentGroupDialog.Item(
                                    it.id,
                                    it.name
                                )
                            }) { button ->
                                items.firstOrNull { it.id == button.id }?.let { parent ->
                                    viewModelScope.launch {
                                        selectedIdFlow.emit(SelectItem(parent, true))
                                    }
                                }
                            }
                        )
                    } catch (throwable: Throwable) {
                        message(CommonMessage.error(throwable))
                    }
                }
            }
            VerificationGroupModel.Type.Group -> {
                viewModelScope.launch {
                    selectedIdFlow.emit(SelectItem(item, true))
                }
            }
            VerificationGroupModel.Type.Item -> {
                viewModelScope.launch {
                    selectedIdFlow.emit(SelectItem(item, false))
                    // Set inside the coroutine after the emit, so it is not yet updated when
                    // onSelectItem returns.
                    lastSelectedItem = item
                }
            }
            else -> {}
        }
    }

    /**
     * rootId is only forwarded into the back route together with the remembered item's id and
     * name.
     */
    fun onSubmitClick(rootId: Int) {
        lastSelectedItem?.let {
            navigate(AuthRouter.backVerificationGroupResult(rootId, it.id, it.name))
        }
    }
}
