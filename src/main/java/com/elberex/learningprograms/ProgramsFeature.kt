/*
 * Registers the constructors for the learning-programs screens with the app-wide dependency
 * assembly. ProgramsFeature.createDependencies wraps a ProgramsFeatureDependencies in an anonymous
 * DependencyContainer whose @Provides methods build view models, use cases, repositories and
 * Retrofit API interfaces. Most arguments are fetched by calling getInstance on the global
 * assembly at the moment a provider method runs. Resolving one provider therefore often leads to
 * other providers in this same container, so the container must already be registered with the
 * assembly before any of them runs. The user, support and complain repositories come instead from
 * the passed dependencies object, which the container captures for as long as it lives.
 */
package com.elberex.learningprograms

import com.elberex.categories.data.CategoriesProvider
import com.elberex.categories.data.CategoriesRepository
import com.elberex.categories.data.TagsProvider
import com.elberex.categories.data.TagsRepository
import com.elberex.categories.data.network.CategoriesApi
import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.WebViewAssetLoaderProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.core.services.search.api.SearchApi
import com.elberex.core.usecase.RemoveFileUseCase
import com.elberex.feather.Provides
import com.elberex.learningprograms.data.api.LearningItemsApi
import com.elberex.learningprograms.data.db.providers.LearningItemsProvider
import com.elberex.learningprograms.data.db.providers.LearningItemsStatisticProvider
import com.elberex.learningprograms.data.db.providers.LearningNodesProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.repository.LearningItemCommentsCountRepository
import com.elberex.learningprograms.data.repository.LearningItemSharedFilterRepository
import com.elberex.learningprograms.data.repository.LearningItemsRepository
import com.elberex.learningprograms.data.repository.LearningNodesRepository
import com.elberex.learningprograms.data.repository.LearningSearchRepository
import com.elberex.learningprograms.data.repository.TrajectoryRepository
import com.elberex.learningprograms.screens.details_trajectory.TrajectoryDetailsViewModel
import com.elberex.learningprograms.screens.learning_items_list.LearningItemsListViewModel
import com.elberex.learningprograms.screens.learning_items_list.search.LearningItemsSearchViewModel
import com.elberex.learningprograms.screens.longread2.LongReadViewModel
import com.elberex.learningprograms.screens.more_about_screen.MoreAboutViewModel
import com.elberex.learningprograms.screens.reviews.review_edit.EditReviewViewModel
import com.elberex.learningprograms.screens.reviews.review_list.ReviewListViewModel
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.learningprograms.services.StatusMaterialProvider
import com.elberex.learningprograms.usecase.GetLongReadContentUseCase
import com.elberex.learningprograms.usecase.GetLongReadMaterialUseCase
import com.elberex.learningprograms.usecase.GetReviewListUseCase
import com.elberex.learningprograms.usecase.GetReviewUseCase
import com.elberex.learningprograms.usecase.SendReviewUseCase
import com.elberex.learningprograms.usecase.UpdateLongReadPageStatisticUseCase
import com.elberex.learningprograms.usecase.UpdateMaterialStatisticUseCase
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

/**
 * Has no members of its own; the holder returns a bare instance as the feature's public handle
 * once the container has been registered.
 */
class ProgramsFeature : ProgramsFeatureApi {
    /**
     * createDependencies is the entry point that ProgramsFeatureHolder.create calls before handing
     * the result to withDependencies.
     */
    companion object {
        // Provider methods are discovered through @Provides and resolved from the app assembly
        fun createDependencies(
            dependencies: ProgramsFeatureDependencies
        ) = object : DependencyContainer {

            // Builds a new long-read view model each time this method runs. Three long-read use
            // cases provided below, the analytics service and a file-removal use case are all
            // looked up through the assembly rather than by calling this object's methods
            // directly.
            @Provides
            fun longReadViewModel() = LongReadViewModel(
                getMaterialUseCase = BaseApp.getApplication().getAssembly().getInstance(GetLongReadMaterialUseCase::class.java),
                getLongReadContentUseCase = BaseApp.getApplication().getAssembly().getInstance(GetLongReadContentUseCase::class.java),
                updateLongReadPageUseCase = BaseApp.getApplication().getAssembly().getInstance(UpdateLongReadPageStatisticUseCase::class.java),
                analyticTracker = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsAnalyitcService::class.java),
                removeFileUseCase = BaseApp.getApplication().getAssembly().getInstance(RemoveFileUseCase::class.java)
            )

            // Combines the compound programs provider with the user repository, which comes from
            // the feature dependencies rather than from the assembly; with no @Singleton here, the
            // method itself creates a new use case each time it runs.
            @Provides
            fun getProgramMaterialUseCase(): GetLongReadMaterialUseCase =
                GetLongReadMaterialUseCase(
                    BaseApp.getApplication().getAssembly().getInstance(LearningProgramsCompoundProvider::class.java),
                    dependencies.userRepository(),
                )

            // Gathers file download state, file fetching and web-view asset loading;
            // LongReadViewModel receives the result as getLongReadContentUseCase.
            @Provides
            fun getLongReadContentUseCase(): GetLongReadContentUseCase =
                GetLongReadContentUseCase(
                    fileStateProvider = BaseApp.getApplication().getAssembly().getInstance(FileDownloadStateProvider::class.java),
                    fileDownloader = BaseApp.getApplication().getAssembly().getInstance(FileContextInteractor::class.java),
                    webViewAssetLoaderProvider = BaseApp.getApplication().getAssembly().getInstance(WebViewAssetLoaderProvider::class.java)
                )

            // Writes go through the compound programs provider, the same type that backs the
            // long-read material and page statistic use cases.
            @Provides
            fun updateMaterialUseCase(): UpdateMaterialStatisticUseCase =
                UpdateMaterialStatisticUseCase(
                    db = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsCompoundProvider::class.java)
                )

            // Needed by longReadViewModel as updateLongReadPageUseCase; like the material
            // statistic use case, it depends only on the compound programs provider.
            @Provides
            fun updateLongReadPageStatisticUseCase(): UpdateLongReadPageStatisticUseCase =
                UpdateLongReadPageStatisticUseCase(
                    db = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsCompoundProvider::class.java)
                )

            // Takes the support repository from the feature dependencies and everything else from
            // the assembly. The repository and comments-count arguments resolve to
            // learningItemsRepository and getLearningItemCommentsCountRepository in this container
            // when the assembly maps those types here.
            @Provides
            fun trajectoryDetailsViewModel() = TrajectoryDetailsViewModel(
                repository = BaseApp.getApplication().getAssembly().getInstance(LearningItemsRepository::class.java),
                favoritesService = BaseApp.getApplication().getAssembly().getInstance(FavoritesService::class.java),
                moduleProvider = BaseApp.getApplication().getAssembly().getInstance(ModuleDescriptionProvider::class.java),
                supportRepository = dependencies.supportRepository(),
                isNewEntityRepository = BaseApp.getApplication().getAssembly().getInstance(IsNewEntityRepository::class.java),
                commentsCountRepository = BaseApp.getApplication().getAssembly().getInstance(LearningItemCommentsCountRepository::class.java)
            )

            // Receives the @Singleton LearningItemSharedFilterRepository provided below, together
            // with the items repository, module descriptions, new-entity repository, favorites and
            // network state, all from the assembly.
            @Provides
            fun trajectoryListViewModel() = LearningItemsListViewModel(
                sharedDataRepository = BaseApp.getApplication().getAssembly().getInstance(LearningItemSharedFilterRepository::class.java),
                learningItemsRepository = BaseApp.getApplication().getAssembly().getInstance(LearningItemsRepository::class.java),
                moduleProvider = BaseApp.getApplication().getAssembly().getInstance(ModuleDescriptionProvider::class.java),
                isNewEntityRepository = BaseApp.getApplication().getAssembly().getInstance(IsNewEntityRepository::class.java),
                favoritesService = BaseApp.getApplication().getAssembly().getInstance(FavoritesService::class.java),
                networkStateManager = BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java)
            )

            // Arguments are positional: the network state provider first, then the search
            // repository, matching the constructor order.
            @Provides
            fun trajectorySearchViewModel() = LearningItemsSearchViewModel(
                BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java),
                BaseApp.getApplication().getAssembly().getInstance(LearningSearchRepository::class.java)
            )

            // Marked @Singleton and built from the deadline provider alone; getReviewUseCase pulls
            // it in through the assembly.
            @Provides
            @Singleton
            fun trajectoryRepository() =
                TrajectoryRepository(
                    BaseApp.getApplication().getAssembly().getInstance(DeadlineProvider::class.java)
                )

            // The widest provider here: resolving it starts lookups of thirteen collaborators,
            // including nodesRepository, categoriesRepository and tagsRepository from this
            // container. None of those may ask the assembly for LearningItemsRepository in return,
            // or the lookups would depend on each other in a loop.
            @Provides
            @Singleton
            fun learningItemsRepository(): LearningItemsRepository = LearningItemsRepository(
                api = BaseApp.getApplication().getAssembly().getInstance(LearningItemsApi::class.java),
                db = BaseApp.getApplication().getAssembly().getInstance(LearningItemsProvider::class.java),
                statisticDb = BaseApp.getApplication().getAssembly().getInstance(LearningItemsStatisticProvider::class.java),
                nodesRepository = BaseApp.getApplication().getAssembly().getInstance(LearningNodesRepository::class.java),
                programsProvider = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsCompoundProvider::class.java),
                learningProgramHelper = BaseApp.getApplication().getAssembly().getInstance(LearningProgramHelper::class.java),
                deadlineProvider = BaseApp.getApplication().getAssembly().getInstance(DeadlineProvider::class.java),
                categoriesRepository = BaseApp.getApplication().getAssembly().getInstance(CategoriesRepository::class.java),
                tagsRepository = BaseApp.getApplication().getAssembly().getInstance(TagsRepository::class.java),
                favoritesProvider = BaseApp.getApplication().getAssembly().getInstance(FavoritesCompoundProvider::class.java),
                certificateProvider = BaseApp.getApplication().getAssembly().getInstance(CertificateProvider::class.java),
                downloadManager = BaseApp.getApplication().getAssembly().getInstance(DownloadManager::class.java),
                isNewEntityRepository = BaseApp.getApplication().getAssembly().getInstance(IsNewEntityRepository::class.java)
            )

            // Pairs the categories Retrofit interface from categoriesApi with a local categories
            // provider.
            @Provides
            @Singleton
            fun categoriesRepository(): CategoriesRepository = CategoriesRepository(
                api = BaseApp.getApplication().getAssembly().getInstance(CategoriesApi::class.java),
                db = BaseApp.getApplication().getAssembly().getInstance(CategoriesProvider::class.java)
            )

            // Unlike categories, tags are fetched through LearningItemsApi, so this repository
            // requests the same interface type that learningItemsApi provides.
            @Provides
            @Singleton
            fun tagsRepository(): TagsRepository = TagsRepository(
                api = BaseApp.getApplication().getAssembly().getInstance(LearningItemsApi::class.java),
                db = BaseApp.getApplication().getAssembly().getInstance(TagsProvider::class.java)
            )

            // Also backed by LearningItemsApi, with nodes stored through LearningNodesProvider;
            // learningItemsRepository and searchRepository both receive it through the assembly.
            @Provides
            @Singleton
            fun nodesRepository(): LearningNodesRepository = LearningNodesRepository(
                api = BaseApp.getApplication().getAssembly().getInstance(LearningItemsApi::class.java),
                db = BaseApp.getApplication().getAssembly().getInstance(LearningNodesProvider::class.java)
            )

            // Depends on learningItemsRepository and nodesRepository, so resolving it first
            // resolves those two and, through them, the categories and tags repositories.
            @Provides
            @Singleton
            fun searchRepository(): LearningSearchRepository = LearningSearchRepository(
                api = BaseApp.getApplication().getAssembly().getInstance(SearchApi::class.java),
                learningItemsRepository = BaseApp.getApplication().getAssembly().getInstance(LearningItemsRepository::class.java),
                learningNodesRepository = BaseApp.getApplication().getAssembly().getInstance(LearningNodesRepository::class.java),
                statusMaterialProvider = BaseApp.getApplication().getAssembly().getInstance(StatusMaterialProvider::class.java),
                learningProgramsProvider = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsCompoundProvider::class.java),
                userStorage = BaseApp.getApplication().getAssembly().getInstance(UserStorage::class.java),
            )

            // Takes no constructor arguments; LearningItemsListViewModel receives it as
            // sharedDataRepository.
            @Provides
            @Singleton
            fun learningItemsSharedDataRepository(): LearningItemSharedFilterRepository =
                LearningItemSharedFilterRepository()

            // The send use case comes first and the get use case second, matching the positional
            // constructor order.
            @Provides
            fun editReviewViewModel(): EditReviewViewModel = EditReviewViewModel(
                BaseApp.getApplication().getAssembly().getInstance(SendReviewUseCase::class.java),
                BaseApp.getApplication().getAssembly().getInstance(GetReviewUseCase::class.java)
            )

            // Arguments in order are user storage, the programs API service and the trajectory
            // repository, the last one resolved from trajectoryRepository above.
            @Provides
            fun getReviewUseCase(): GetReviewUseCase = GetReviewUseCase(
                BaseApp.getApplication().getAssembly().getInstance(UserStorage::class.java),
                BaseApp.getApplication().getAssembly().getInstance(LearningProgramsApiService::class.java),
                BaseApp.getApplication().getAssembly().getInstance(TrajectoryRepository::class.java)
            )

            // Needs only the programs API service.
            @Provides
            fun sendReviewUseCase(): SendReviewUseCase = SendReviewUseCase(
                BaseApp.getApplication().getAssembly().getInstance(LearningProgramsApiService::class.java)
            )

            // Combines the review list use case with the complain feature API, both fetched
            // through the assembly.
            @Provides
            fun reviewListViewModel(): ReviewListViewModel = ReviewListViewModel(
                BaseApp.getApplication().getAssembly().getInstance(GetReviewListUseCase::class.java),
                BaseApp.getApplication().getAssembly().getInstance(ComplainFeatureApi::class.java)
            )

            // Takes the complain repository straight from the feature dependencies, while the API
            // service and user storage come from the assembly.
            @Provides
            fun getReviewListUseCase(): GetReviewListUseCase = GetReviewListUseCase(
                BaseApp.getApplication().getAssembly().getInstance(LearningProgramsApiService::class.java),
                BaseApp.getApplication().getAssembly().getInstance(UserStorage::class.java),
                dependencies.complainRepository()
            )

            // Unlike the other repositories here, this one is not marked @Singleton, so the method
            // builds a new instance each time it runs. It reads comment counts through
            // LearningItemsApi and LearningItemsProvider.
            @Provides
            fun getLearningItemCommentsCountRepository(): LearningItemCommentsCountRepository =
                LearningItemCommentsCountRepository(
                    api = BaseApp.getApplication().getAssembly().getInstance(LearningItemsApi::class.java),
                    db = BaseApp.getApplication().getAssembly().getInstance(LearningItemsProvider::class.java)
                )

            // Reuses LearningItemsRepository together with network state, both taken from the
            // assembly.
            @Provides
            fun getMoreAboutViewModel() = MoreAboutViewModel(
                BaseApp.getApplication().getAssembly().getInstance(LearningItemsRepository::class.java),
                BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java)
            )

            // The container supplies apiFactory as a parameter. Each call builds a new Retrofit
            // instance from the factory's builder and asks it for an implementation of the
            // interface, which Retrofit generates as a dynamic proxy. learningItemsRepository,
            // tagsRepository, nodesRepository and getLearningItemCommentsCountRepository all
            // request this type.
            @Provides
            @Singleton
            fun learningItemsApi(apiFactory: NetworkApiFactory): LearningItemsApi = apiFactory.getRetrofit().build().create(LearningItemsApi::class.java)

            // Same pattern for the categories interface, which categoriesRepository takes as its
            // api argument.
            @Provides
            @Singleton
            fun categoriesApi(apiFactory: NetworkApiFactory): CategoriesApi = apiFactory.getRetrofit().build().create(CategoriesApi::class.java)

            // Same pattern for the search interface, which searchRepository takes as its api
            // argument.
            @Provides
            @Singleton
            fun searchApi(apiFactory: NetworkApiFactory): SearchApi = apiFactory.getRetrofit().build().create(SearchApi::class.java)
        }

    }
}
