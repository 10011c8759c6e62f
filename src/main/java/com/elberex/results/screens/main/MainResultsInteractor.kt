/*
 * Reports whether the KPI and certificate modules are available by asking
 * ModuleAvailabilityProvider with fixed keys; MainResultScreen chooses its pages from these
 * answers.
 */
package com.elberex.results.screens.main

import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MainResultsInteractor @Inject constructor(
        private val moduleAvailabilityProvider: ModuleAvailabilityProvider
): Interactor()
{
    fun kpiEnabled() = moduleAvailabilityProvider.isModuleAvailable("kpi")

    fun certificateEnabled() = moduleAvailabilityProvider.isModuleAvailable("certificates")
}
