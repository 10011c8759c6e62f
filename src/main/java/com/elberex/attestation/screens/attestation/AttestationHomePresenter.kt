/*
 * Presents the attestation home pager. It reports whether the tests and competencies modules are
 * available and, when given tab arguments, tells the view which page to show.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class AttestationHomePresenter @Inject constructor(
        private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : Presenter<AttestationAndroidRouter, AttestationHomeView, Interactor, ScreenArguments>() {
    private val configurationManager: ConfigurationManager =
            BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Tests availability is looked up under the module name "evaluations", and competencies under
     * "competencies".
     */
    fun isTestsAvailable(): Boolean {
        return moduleAvailabilityProvider.isModuleAvailable("evaluations")
    }

    fun isCompetenciesAvailable(): Boolean {
        return moduleAvailabilityProvider.isModuleAvailable("competencies")
    }

    /**
     * The base class stores the arguments first. Only AttestationTabArguments then switch the
     * page, using the tab string that the view resolves.
     */
    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)

        if (arguments is AttestationTabArguments) {
            view.showPageByString(arguments.tab)
        }
    }
}
