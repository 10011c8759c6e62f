/*
 * Builds the info feature's dependency container, whose @Provides methods create the search view
 * model, the repository, helper services and two Retrofit API interfaces. Most methods pull their
 * inputs from the application assembly at call time, while the two API methods receive
 * NetworkApiFactory as a parameter. The holder registers this container through withDependencies
 * when it creates the feature.
 */
package com.elberex.info

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.providers.MemoryService
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.core.services.search.api.SearchApi
import com.elberex.feather.Provides
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.data.repository.InfoRepository
import com.elberex.info.screens.search.SearchViewModel
import com.elberex.info.services.InfoAnalitycService
import com.elberex.info.services.api.InfoRetrofitInterface
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

class InfoFeature : InfoFeatureApi() {

    companion object {
        /**
         * Returns a new anonymous container on each call, so each call yields its own set of
         * provider methods.
         */
        fun createDependencies(): DependencyContainer {
            return object : DependencyContainer {
                @Provides
                fun getInfoSearchViewModel(): SearchViewModel {
                    // Fetches seven collaborators from the assembly, including InfoRepository, in
                    // the order the SearchViewModel constructor takes them.
                    return SearchViewModel(
                        BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java),
                        BaseApp.getApplication().assembly.getInstance(DownloadsHandler::class.java),
                        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java),
                        BaseApp.getApplication().assembly.getInstance(InfoRepository::class.java),
                        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java),
                        BaseApp.getApplication().assembly.getInstance(MemoryService::class.java),
                        BaseApp.getApplication().assembly.getInstance(InfoAnalitycService::class.java)
                    )
                }

                @Provides
                fun getInfoRepository(): InfoRepository {
                    return InfoRepository(
                        BaseApp.getApplication().assembly.getInstance(SearchApi::class.java),
                        BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java),
                        BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java),
                        BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java)
                    )
                }

                @Provides
                fun getDownloadManager(): DownloadManager {
                    return DownloadManager()
                }

                @Provides
                fun getInfoCompoundProvider(): InfoCompoundProvider {
                    return InfoCompoundProvider()
                }

                /**
                 * Builds a Retrofit instance from the factory's builder and lets Retrofit create a
                 * proxy for the interface; searchApi below follows the same pattern for SearchApi.
                 */
                @Singleton
                @Provides
                fun getInfoApi(
                    apiFactory: NetworkApiFactory
                ): InfoRetrofitInterface = apiFactory
                    .getRetrofit()
                    .build()
                    .create(InfoRetrofitInterface::class.java)

                @Singleton
                @Provides
                fun searchApi(
                    apiFactory: NetworkApiFactory
                ): SearchApi = apiFactory
                    .getRetrofit()
                    .build()
                    .create(SearchApi::class.java)
            }
        }
    }
}
