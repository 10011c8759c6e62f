/*
 * Handles selection events for the verification-group list. Each emitted item, or its absence,
 * picks an id and stores it in the adapter and a shared AtomicReference. It may refresh the screen
 * through the pagination, then sets whether the button is enabled.
 */
package com.elberex.authorization.screens.verification.info.group

import android.view.View

import com.elberex.core.services.ScrollDownPagination

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.flow.FlowCollector

internal class SelectVerificationGroupScreenOnCreateClosure8x1 constructor(
    private val arguments: SelectVerificationGroupScreen.Arguments,
    private val adapter: SelectVerificationGroupAdapter,
    private val selectedId: AtomicReference<Int?>,
    private val screen: SelectVerificationGroupScreen,
    private val pagination: ScrollDownPagination,
    private val button: View
) : FlowCollector<SelectVerificationGroupViewModel.SelectItem?> {
    override suspend fun emit(value: SelectVerificationGroupViewModel.SelectItem?) {
        // With no item, this falls back to arguments.id, then rootId, so the id stays null only
        // when both are null.
        val id = value?.item?.id ?: (arguments.id ?: arguments.rootId)
        adapter.selectedId = id
        selectedId.set(id)
        val cond = value?.submit ?: false
        if (cond) screen.refresh(pagination)
        // The button is enabled when the non-null selection equals arguments.id. Otherwise it
        // follows item.canSelect, so a null value disables it.
        button.isEnabled =
            if (selectedId.get() == null || arguments.id != selectedId.get()) {
                value?.item?.canSelect == true
            } else {
                true
            }
    }
}
