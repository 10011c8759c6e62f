package com.elberex.tasks.screens.process

import android.widget.EditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.firstOrNull

/**
 * Clears focus from the edited field, waits up to one second for a field update, then commits;
 * with no focused field it commits at once.
 */
internal class TaskProcessScreenCommitInputClosure(
    private val focusView: EditText?,
    private val onCommit: () -> Unit,
    private val screen: TaskProcessScreen,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (focusView != null) {
            focusView.clearFocus()
            // Give the field update caused by losing focus a moment to arrive before committing
            withTimeoutOrNull(1000L) { screen.viewModel.getUpdateFieldFow().firstOrNull() }
        }
        // Runs even if the wait timed out or the flow ended empty.
        onCommit()
    }
}
