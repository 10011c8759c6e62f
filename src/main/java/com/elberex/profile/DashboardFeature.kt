/*
 * Builds the dashboard feature's dependency container, which supplies the dashboard, profile and
 * global search view models plus a search repository. Each provider resolves most collaborators
 * from the application-wide assembly and takes the UserRepository from the passed dependencies.
 * Only globalSearchRepository is marked @Singleton. Both search view models get the repository
 * back through the assembly rather than by calling the provider, so they receive the scoped
 * instance. The feature class itself only implements the DashboardFeatureApi marker.
 */
package com.elberex.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.core.services.search.api.SearchApi
import com.elberex.feather.Provides
import com.elberex.profile.data.GlobalSearchRepository
import com.elberex.profile.screens.dashboard.DashboardViewModel
import com.elberex.profile.screens.profile.ProfileMainInteractor
import com.elberex.profile.screens.profile.ProfileViewModel
import com.elberex.profile.screens.search.GlobalSearchPagerViewModel
import com.elberex.profile.screens.search.page.GlobalSearchViewModel
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

class DashboardFeature : DashboardFeatureApi{

    companion object {

        fun createDependencies(dependencies: DashboardDependencies) : DependencyContainer {
            return object : DependencyContainer {

                @Provides
                fun dashboardViewModel() : DashboardViewModel {
                    // Every argument except userRepository is looked up in the global assembly
                    // when this provider runs, so those types must be registered before a
                    // DashboardViewModel is requested.
                    return DashboardViewModel(
                        interactor = BaseApp.getApplication().assembly.getInstance(
                            ProfileMainInteractor::class.java
                        ),
                        userRepository = dependencies.userRepository,
                        moduleProvider = BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java),
                        moduleAvailabilityProvider = BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java),
                        networkProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java),
                        isNewRepository = BaseApp.getApplication().assembly.getInstance(IsNewEntityRepository::class.java)
                    )
                }

                @Provides
                fun profileViewModel() : ProfileViewModel {
                    return ProfileViewModel(
                        favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java),
                        userRepository = dependencies.userRepository
                    )
                }

                @Singleton
                @Provides
                fun globalSearchRepository() : GlobalSearchRepository {
                    // Builds a Retrofit instance from the factory's builder and creates the
                    // SearchApi client from it; the @Singleton scope keeps this under one
                    // repository instance.
                    val searchApi = BaseApp.getApplication().assembly.getInstance(NetworkApiFactory::class.java)
                        .getRetrofit()
                        .build()
                        .create(SearchApi::class.java)
                    return GlobalSearchRepository(
                        searchApi = searchApi,
                        moduleDescription = BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
                    )
                }

                @Provides
                fun globalSearchPagerViewModel() : GlobalSearchPagerViewModel {
                    // Resolved through the assembly, so it receives the @Singleton repository
                    // rather than a freshly built one.
                    return GlobalSearchPagerViewModel(
                        repository = BaseApp.getApplication().assembly.getInstance(GlobalSearchRepository::class.java)

                    )
                }

                @Provides
                fun globalSearchViewModel() : GlobalSearchViewModel {
                    return GlobalSearchViewModel(
                        repository = BaseApp.getApplication().assembly.getInstance(GlobalSearchRepository::class.java)
                    )
                }

            }
        }

    }
}
