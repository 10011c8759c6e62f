/*
 * A suspend function object that, run in a coroutine scope, passes the item's id and favorite flag
 * to the presenter's interactor through setFavorite.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.attestation.data.db.tests.Test
import kotlinx.coroutines.CoroutineScope

internal class TestDetailsPresenterOnFavoriteClickClosure1x1(
        private val presenter: TestDetailsPresenter,
        private val item: Test
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.setFavorite(item.id, item.isFavorite)
    }
}
