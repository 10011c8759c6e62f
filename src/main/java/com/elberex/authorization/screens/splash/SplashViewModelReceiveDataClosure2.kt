/*
 * Completes job with Unit and ignores both the collector and e, so anything awaiting job resumes
 * whether e is null or holds an exception.
 */
package com.elberex.authorization.screens.splash

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector

internal class SplashViewModelReceiveDataClosure2(
    private val job: CompletableDeferred<Unit>,
) : suspend (FlowCollector<Int>, Throwable?) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Int>, e: Throwable?) {
        job.complete(Unit)
    }
}
