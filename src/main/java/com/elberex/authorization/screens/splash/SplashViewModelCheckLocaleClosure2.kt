/*
 * Completes the deferred with the LocaleModel it receives; CompletableDeferred keeps only the
 * first value, so later calls change nothing.
 */
package com.elberex.authorization.screens.splash

import com.elberex.core.services.LocaleModel
import kotlinx.coroutines.CompletableDeferred

internal class SplashViewModelCheckLocaleClosure2(
    private val job: CompletableDeferred<LocaleModel>,
) : (LocaleModel) -> Unit {

    override fun invoke(it: LocaleModel) {
        job.complete(it)
    }
}
