/*
 * Turns a yes/no answer from the user into the completion of a shared CompletableDeferred,
 * deleting the given downloads before completing on yes.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.data.beans.Download
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Removes the downloads when the user confirms and reports the choice through [waitUser].
 */
internal class CommonLoginPresenterOnSelectLanguageClickClosure1x1x1(
    private val presenter: CommonLoginPresenter,
    private val waitUser: CompletableDeferred<Boolean>,
    private val downloads: List<Download>
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        // Work is launched in the presenter's scope, so this synchronous callback returns at once
        // and waitUser is completed later.
        presenter.coroutineScope.launch {
            if(selected == false) {
                waitUser.complete(false)
            } else {
                // Deletion runs on the IO dispatcher, and true is sent only after execute returns,
                // so a waiter never sees true before removal ends.
                withContext(Dispatchers.IO) {
                    presenter.removeDownloadsUseCase.execute(downloads)
                }
                waitUser.complete(true)
            }
        }
    }
}
