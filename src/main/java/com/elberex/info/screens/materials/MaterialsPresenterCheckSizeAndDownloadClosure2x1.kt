/*
 * Adapts a no-argument suspend callback to take a CoroutineScope, which it ignores before running
 * the callback.
 */
package com.elberex.info.screens.materials

import kotlinx.coroutines.CoroutineScope

class MaterialsPresenterCheckSizeAndDownloadClosure2x1(
    private val callback: suspend () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback()
    }
}
