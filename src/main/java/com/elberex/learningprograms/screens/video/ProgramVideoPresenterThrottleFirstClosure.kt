package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Runs the action, then keeps the throttle job alive for skipMs so repeated clicks are dropped.
 */
internal class ProgramVideoPresenterThrottleFirstClosure(
    private val destinationFunction: () -> Unit,
    private val skipMs: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        destinationFunction()
        delay(skipMs)
    }
}
