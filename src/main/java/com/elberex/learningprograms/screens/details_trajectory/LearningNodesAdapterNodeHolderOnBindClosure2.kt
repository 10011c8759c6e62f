/*
 * Drives a NodeHolder's countdown. It writes remaining minus the iteration index each second, for
 * example 2 then 1, and then calls onTimerFinish. A value of 0 or less skips the loop.
 */
package com.elberex.learningprograms.screens.details_trajectory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class LearningNodesAdapterNodeHolderOnBindClosure2(
    private val remaining: Int,
    private val holder: LearningNodesAdapter.NodeHolder
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repeat(remaining) {
            holder.updateTimerText(remaining - it)
            delay(1000)
        }
        holder.onTimerFinish.invoke()
    }
}
