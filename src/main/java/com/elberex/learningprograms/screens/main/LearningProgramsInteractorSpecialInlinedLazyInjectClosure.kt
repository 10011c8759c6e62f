/*
 * Resolves a NetworkStateProvider from the application's assembly each time it is invoked. Being a
 * stateless object, it keeps no reference to the result.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object LearningProgramsInteractorSpecialInlinedLazyInjectClosure : () -> NetworkStateProvider {
    override fun invoke(): NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
}
