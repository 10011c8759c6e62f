package com.elberex.deeplink

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.deeplink.dialog.ChangeCompanyDialogProvider
import com.elberex.deeplink.usecase.GetCompanyIdUseCaseImpl
import com.elberex.deeplink_api.DeeplinkFeatureApi
import com.elberex.deeplink_api.dialog.ChangeCompanyDialog
import com.elberex.deeplink_api.usecase.GetCompanyIdUseCase
import com.elberex.feather.Overrides
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer

/**
 * Both getters resolve from the app assembly, so they work only after createDependencies has been
 * registered.
 */
class DeeplinkFeature : DeeplinkFeatureApi {

    override val companyIdUseCase: GetCompanyIdUseCase
        get() = BaseApp.getApplication().assembly.getInstance(GetCompanyIdUseCase::class.java)

    override val changeCompanyDialog: ChangeCompanyDialog
        get() = BaseApp.getApplication().assembly.getInstance(ChangeCompanyDialog::class.java)

    companion object {
        // The @Provides methods build a new instance on each lookup unless the container caches
        // them. They override: the auth feature hands these same types on from this feature, and
        // its bindings must not stand first, or the lookups above would come back to them.
        fun createDependencies(): DependencyContainer = object : DependencyContainer {
            @Provides
            @Overrides
            fun getDeeplinkCompanyId(): GetCompanyIdUseCase = GetCompanyIdUseCaseImpl(BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java))

            @Provides
            @Overrides
            fun getChangeCompanyDialog(): ChangeCompanyDialog = ChangeCompanyDialogProvider()
        }
    }
}
