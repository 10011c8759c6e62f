/*
 * Adapts a suspending no-argument callback into a block that takes a CoroutineScope, which it
 * ignores.
 */
package com.elberex.info.screens.search

import kotlinx.coroutines.CoroutineScope

internal class SearchViewModelCheckSizeAndDownloadClosure2x1(
    private val callback: suspend () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback()
    }
}
