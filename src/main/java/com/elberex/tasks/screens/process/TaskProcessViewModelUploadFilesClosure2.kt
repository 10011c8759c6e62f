/*
 * Callback that completes the given deferred with the chosen upload files, which resumes any
 * coroutine awaiting it; calls after the first completion have no effect.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.dialogs.UploadDialog

import kotlinx.coroutines.CompletableDeferred

internal class TaskProcessViewModelUploadFilesClosure2(
    private val uploadJob: CompletableDeferred<List<UploadDialog.UploadFile>>
) : (List<UploadDialog.UploadFile>) -> Unit {
    override fun invoke(it: List<UploadDialog.UploadFile>) {
        uploadJob.complete(it)
    }
}
