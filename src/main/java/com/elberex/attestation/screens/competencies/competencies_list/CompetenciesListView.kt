/*
 * Shows the shared attestation list titled from the module description under "competencies". The
 * provider is resolved lazily on the first getTitle call, and the title is null without a
 * description.
 */
package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.screens.common.list.AttestationListView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider

class CompetenciesListView : AttestationListView() {
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }

    override fun getTitle(): String? {
        return moduleDescriptionProvider.getModuleDescription("competencies")?.title
    }
}
