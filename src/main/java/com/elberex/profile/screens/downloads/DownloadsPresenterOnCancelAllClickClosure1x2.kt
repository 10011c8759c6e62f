package com.elberex.profile.screens.downloads

/**
 * A failed bulk cancel is only logged.
 */
internal class DownloadsPresenterOnCancelAllClickClosure1x2 : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
