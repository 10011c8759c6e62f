/*
 * Suspending block that ignores its CoroutineScope argument and returns the list of downloads from
 * the presenter's getDownloadsUseCase, which is called with Unit.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.data.beans.Download
import kotlinx.coroutines.CoroutineScope

internal class CommonLoginPresenterOnSelectLanguageClickDownloadsClosure1x1x1(
    private val presenter: CommonLoginPresenter
) : suspend (CoroutineScope) -> List<Download> {
    override suspend fun invoke(coroutineScope: CoroutineScope): List<Download> {
        return presenter.getDownloadsUseCase.execute(Unit)
    }
}
