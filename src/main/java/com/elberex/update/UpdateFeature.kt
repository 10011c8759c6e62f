/*
 * Wires the update feature: a dependency container supplies the update network service, the update
 * use case and a market-backed view model, while UpdateFeature exposes the update screen, a router
 * and the service. The providers resolve their inputs from the application assembly when they are
 * called, so a view-model lookup runs through GetUpdateUseCase to UpdateApiService to
 * NetworkApiFactory. These lookups need the container registered with the assembly, which
 * UpdateFeatureHolder.create does before it returns a new UpdateFeature.
 */
package com.elberex.update

import android.app.Activity
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.experemental.navigation.ScreenNavigation
import com.elberex.core.services.WhatsNewController
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.feather.Provides
import com.elberex.screens.Screen
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.update.market.MarketUpdateRouter
import com.elberex.update.market.MarketUpdateViewModel
import com.elberex.update_api.UpdateFeatureApi
import com.elberex.update_api.UpdateRouter
import com.elberex.update_api.network.UpdateApiService
import com.elberex.update_common.UpdateScreen
import com.elberex.update_common.network.UpdateApiServiceImpl
import com.elberex.update_common.usecase.GetUpdateUseCase
import com.elberex.update_common.viewmodel.UpdateViewModel
import javax.inject.Singleton

class UpdateFeature : UpdateFeatureApi {

    companion object {
        fun createDependencies(): DependencyContainer = object : DependencyContainer {
            // Only this provider carries @Singleton; the view-model and use-case providers have no
            // scope annotation.
            @Provides
            @Singleton
            fun getUpdateNetworkApi(): UpdateApiService {
                return UpdateApiServiceImpl(
                    BaseApp.getApplication().assembly.getInstance(NetworkApiFactory::class.java),
                    true
                )
            }

            @Provides
            fun getUpdateViewModel(): UpdateViewModel {
                return MarketUpdateViewModel(
                    BaseApp.getApplication().assembly.getInstance(GetUpdateUseCase::class.java)
                )
            }

            @Provides
            fun getUpdateUseCase(): GetUpdateUseCase {
                // Pulls all four collaborators from the assembly, so CompanyIdProvider,
                // WhatsNewController and AuthStorage must be registered by some other container.
                return GetUpdateUseCase(
                    appConfig = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java),
                    service = BaseApp.getApplication().assembly.getInstance(UpdateApiService::class.java),
                    whatsNewController = BaseApp.getApplication().assembly.getInstance(WhatsNewController::class.java),
                    authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
                )
            }
        }
    }

    override fun getUpdateScreenNavigation(): ScreenNavigation.Forward {
        return ScreenNavigation.Forward(UpdateScreen::class.java)
    }

    override fun getUpdateScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return UpdateScreen::class.java
    }

    override fun updateApiService(): UpdateApiService {
        // Resolves through the assembly, so it works only while the container from
        // createDependencies is registered there.
        return BaseApp.getApplication().assembly.getInstance(UpdateApiService::class.java)
    }

    override fun getRouter(activity: Activity): UpdateRouter {
        // Builds a new router on each call, tied to the activity passed in.
        return MarketUpdateRouter(activity)
    }
}
