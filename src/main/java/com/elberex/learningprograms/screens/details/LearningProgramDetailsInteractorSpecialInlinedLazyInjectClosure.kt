/*
 * Returns the NetworkStateProvider instance from the application's assembly each time it is
 * invoked, as a no-argument function that a lazy holder can call.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object LearningProgramDetailsInteractorSpecialInlinedLazyInjectClosure : Function0<NetworkStateProvider> {
    override fun invoke(): NetworkStateProvider {
        return BaseApp.application.assembly.getInstance(NetworkStateProvider::class.java)
    }

}
