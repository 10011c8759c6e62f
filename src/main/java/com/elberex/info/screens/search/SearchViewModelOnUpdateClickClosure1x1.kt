/*
 * A no-argument callback that just invokes the captured network warning action.
 */
package com.elberex.info.screens.search

internal class SearchViewModelOnUpdateClickClosure1x1(
    private val networkWarning: () -> Unit
) : () -> Unit {

    override fun invoke() {
        networkWarning()
    }

}
