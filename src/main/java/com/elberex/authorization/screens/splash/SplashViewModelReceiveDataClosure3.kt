/*
 * Emits each Int it collects to the view model's stateFlow as Result.Loading(value), which
 * SplashScreen shows as progress.
 */
package com.elberex.authorization.screens.splash

import kotlinx.coroutines.flow.FlowCollector

internal class SplashViewModelReceiveDataClosure3(
    private val model: SplashViewModel,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        model.stateFlow.emit(SplashViewModel.Result.Loading(value))
    }
}
