/*
 * A no-argument callback that only runs the captured network warning action.
 */
package com.elberex.info.screens.search

internal class SearchViewModelOnResumeDownloadClosure1x1(
    private val networkWarning: () -> Unit
) : () -> Unit {

    override fun invoke() {
        networkWarning()
    }

}
