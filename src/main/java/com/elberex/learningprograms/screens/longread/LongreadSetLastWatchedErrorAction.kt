package com.elberex.learningprograms.screens.longread

/**
 * A last page that cannot be kept is only logged.
 */
internal class LongreadSetLastWatchedErrorAction : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
