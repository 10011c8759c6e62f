package com.elberex.info.screens.main

/**
 * Handler for refresh failures; it does nothing, so any error during refresh is dropped and the
 * screen keeps its current categories.
 */
internal class InfoCategoriesPresenterOnRefreshClosure3 : suspend (Throwable) -> Unit {

    // Refresh errors are ignored.
    override suspend fun invoke(e: Throwable) {
    }
}
