/*
 * Resolves the network state provider from the application's assembly whenever invoked and returns
 * whatever instance the assembly hands back.
 */
package com.elberex.learningprograms.screens.details_trajectory

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object TrajectoryDetailsScreenSpecialInlinedLazyInjectClosure3 : () -> NetworkStateProvider {
    override fun invoke(): NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
}
