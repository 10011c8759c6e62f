/*
 * Wires the team feature's view models, use cases and filter repositories into a
 * DependencyContainer. Each @Provides factory builds its object from collaborators it looks up
 * with getInstance on the application assembly, so resolving one type can pull in others. For
 * example, asking for MaterialModuleListViewModel resolves GetModuleListUseCase, which resolves
 * ModuleDescriptionProvider and MyTeamApiService. Core services such as MyTeamApiService,
 * ElberexTimeHandler, NetworkStateProvider and UserStorage have no factory here and come from the
 * rest of the assembly. The container has to be handed to the feature module, as
 * MyTeamFeatureHolder.create does, before these lookups can find the feature's own types.
 */
package com.elberex.myteam

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.feather.Provides
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.data.repository.CategoryFilterRepository
import com.elberex.myteam.data.repository.UserFilterRepository
import com.elberex.myteam.screens.employees_tab.check_required.CheckRequiredListViewModel
import com.elberex.myteam.screens.materials_tab.filter.FilterViewModel
import com.elberex.myteam.screens.materials_tab.filter.category.FilterSelectCategoryViewModel
import com.elberex.myteam.screens.materials_tab.filter.user.FilterSelectUserViewModel
import com.elberex.myteam.screens.materials_tab.material_attempts_list.MaterialAttemptsListViewModel
import com.elberex.myteam.screens.materials_tab.material_list.MaterialListViewModel
import com.elberex.myteam.screens.materials_tab.material_list.check_widget.CheckWidgetViewModel
import com.elberex.myteam.screens.materials_tab.material_status_list.MaterialStatusListViewModel
import com.elberex.myteam.screens.materials_tab.module_list.MaterialModuleListViewModel
import com.elberex.myteam.screens.materials_tab.task_details.TaskDetailViewModel
import com.elberex.myteam.screens.materials_tab.track_details.TrackDetailsViewModel
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.usecase.GetAssignedUsersUseCase
import com.elberex.myteam.usecase.GetCategoriesUseCase
import com.elberex.myteam.usecase.GetCheckCountUseCase
import com.elberex.myteam.usecase.GetCheckRequiredListUseCase
import com.elberex.myteam.usecase.GetFilterUseCase
import com.elberex.myteam.usecase.GetMaterialAttemptListUseCase
import com.elberex.myteam.usecase.GetMaterialListUseCase
import com.elberex.myteam.usecase.GetMaterialStatusListUseCase
import com.elberex.myteam.usecase.GetModuleListUseCase
import com.elberex.myteam.usecase.GetTaskDetailsUseCase
import com.elberex.myteam.usecase.RemoveCommentUseCase
import com.elberex.myteam.usecase.SetFilterUseCase
import com.elberex.myteam.usecase.SetTaskReviewUseCase
import com.elberex.myteam_api.MyTeamFeatureApi
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.user_api.data.UserRepository

/**
 * Has no members of its own. The feature's working parts are the factories in the companion's
 * container.
 */
class MyTeamFeature : MyTeamFeatureApi {

    companion object {

        fun createDependencies(dependencies: MyTeamFeatureDependencies): DependencyContainer {

            return object : DependencyContainer {

                /**
                 * Both filter use cases wrap the FilterRepository from the assembly. That
                 * repository has no factory in this container.
                 */
                @Provides
                fun setFilterUseCase() = SetFilterUseCase(
                    BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java)
                )

                @Provides
                fun getFilterUseCase() = GetFilterUseCase(
                    BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java)
                )

                /**
                 * Lookups in this container go by class, so this factory answers every request for
                 * GetModuleListUseCase, whatever the function is called. Both
                 * MaterialModuleListViewModel and CheckRequiredListViewModel request it.
                 */
                @Provides
                fun getMaterialTypeListUseCase() = GetModuleListUseCase(
                    moduleDescriptionProvider = BaseApp.getApplication().assembly
                        .getInstance(ModuleDescriptionProvider::class.java),
                    api = BaseApp.getApplication().assembly
                        .getInstance(MyTeamApiService::class.java),
                )

                @Provides
                fun getMaterialListUseCase() = GetMaterialListUseCase(
                    api = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
                )

                @Provides
                fun materialModuleListViewModel() = MaterialModuleListViewModel(
                    getMaterialTypeListUseCase = BaseApp.getApplication().assembly
                        .getInstance(GetModuleListUseCase::class.java)
                )

                @Provides
                fun getMaterialStatusListUseCase() = GetMaterialStatusListUseCase(
                    api = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
                )

                @Provides
                fun materialStatusListViewModel() = MaterialStatusListViewModel(
                    getMaterialStatusListUseCase = BaseApp.getApplication().assembly
                        .getInstance(GetMaterialStatusListUseCase::class.java)
                )

                /**
                 * Returns MaterialAttemptsListViewModel, whose use case comes from the
                 * GetMaterialAttemptListUseCase factory further down.
                 */
                @Provides
                fun materialStatusUsersListViewModel() = MaterialAttemptsListViewModel(
                    getMaterialAttemptListUseCase = BaseApp.getApplication().assembly
                        .getInstance(GetMaterialAttemptListUseCase::class.java)
                )

                @Provides
                fun materialListViewModel() = MaterialListViewModel(
                    getMaterialListUseCase = BaseApp.getApplication().assembly
                        .getInstance(GetMaterialListUseCase::class.java)
                )

                /**
                 * Besides the api, this use case gets ElberexTimeHandler as its timeFormatter, as
                 * GetCheckRequiredListUseCase also does.
                 */
                @Provides
                fun getMaterialAttemptListUseCAse() = GetMaterialAttemptListUseCase(
                    api = BaseApp.getApplication().assembly
                        .getInstance(MyTeamApiService::class.java),
                    timeFormatter = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
                )

                /**
                 * Resolving this view model triggers five lookups. GetTaskDetailsUseCase,
                 * SetTaskReviewUseCase and RemoveCommentUseCase have factories in this container.
                 * IsNewEntityRepository, passed as clearIsNewUseCase, and NetworkStateProvider do
                 * not.
                 */
                @Provides
                fun taskDetailsViewModel() = TaskDetailViewModel(
                    getTaskDetailsUseCases = BaseApp.getApplication().assembly
                        .getInstance(GetTaskDetailsUseCase::class.java),
                    setTaskReviewUseCase = BaseApp.getApplication().assembly
                        .getInstance(SetTaskReviewUseCase::class.java),
                    clearIsNewUseCase = BaseApp.getApplication().assembly
                        .getInstance(IsNewEntityRepository::class.java),
                    networkStateProvider = BaseApp.getApplication().assembly
                        .getInstance(NetworkStateProvider::class.java),
                    removeCommentUseCase = BaseApp.getApplication().assembly
                        .getInstance(RemoveCommentUseCase::class.java)
                )

                /**
                 * Combines the user repository from the user API module with MyTeamApiService.
                 */
                @Provides
                fun getTaskDetailsUseCase() = GetTaskDetailsUseCase(
                    userRepository = BaseApp.getApplication().assembly.getInstance(UserRepository::class.java),
                    api = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
                )

                /**
                 * Category choices for the filter go through CategoryFilterRepository, built by
                 * the factory below from MyTeamApiService.
                 */
                @Provides
                fun getCategoriesUseCase() = GetCategoriesUseCase(
                    repository = BaseApp.getApplication().assembly
                        .getInstance(CategoryFilterRepository::class.java)
                )

                /**
                 * User choices for the filter go through UserFilterRepository, built from
                 * MyTeamApiService in the same way.
                 */
                @Provides
                fun getAssignedUsersUseCase() = GetAssignedUsersUseCase(
                    repository = BaseApp.getApplication().assembly
                        .getInstance(UserFilterRepository::class.java)
                )

                @Provides
                fun filterSelectCategoryViewModel() = FilterSelectCategoryViewModel(
                    getCategoriesUseCase = BaseApp.getApplication().assembly
                        .getInstance(GetCategoriesUseCase::class.java)
                )

                @Provides
                fun filterSelectUserViewModel() = FilterSelectUserViewModel(
                    getUsersUseCase = BaseApp.getApplication().assembly
                        .getInstance(GetAssignedUsersUseCase::class.java)
                )

                @Provides
                fun categoryFilterRepository() = CategoryFilterRepository(
                    api = BaseApp.getApplication().assembly
                        .getInstance(MyTeamApiService::class.java)
                )

                @Provides
                fun userFilterRepository() = UserFilterRepository(
                    api = BaseApp.getApplication().assembly
                        .getInstance(MyTeamApiService::class.java)
                )

                /**
                 * FilterViewModel gets both the reading and the writing filter use case, so it can
                 * load the stored filter and save changes to it.
                 */
                @Provides
                fun filterViewModel() = FilterViewModel(
                    setFilterUseCase = BaseApp.getApplication().assembly
                        .getInstance(SetFilterUseCase::class.java),
                    getFilterUseCase = BaseApp.getApplication().assembly
                        .getInstance(GetFilterUseCase::class.java)
                )

                @Provides
                fun setTaskReviewUseCase() = SetTaskReviewUseCase(
                    api = BaseApp.getApplication().assembly
                        .getInstance(MyTeamApiService::class.java)
                )

                /**
                 * Reuses the GetModuleListUseCase factory that also backs
                 * MaterialModuleListViewModel, alongside the check-required list use case.
                 */
                @Provides
                fun checkRequiredList() = CheckRequiredListViewModel(
                    getAttemptsUseCase = BaseApp.getApplication().assembly
                        .getInstance(GetCheckRequiredListUseCase::class.java),
                    getModulesUseCase = BaseApp.getApplication().assembly
                        .getInstance(GetModuleListUseCase::class.java)
                )

                @Provides
                fun checkWidgetViewModel() = CheckWidgetViewModel(
                    getCheckCountUseCase = BaseApp.getApplication().assembly
                        .getInstance(GetCheckCountUseCase::class.java)
                )

                /**
                 * The check count needs UserStorage in addition to the api.
                 */
                @Provides
                fun getCheckCountUseCase() = GetCheckCountUseCase(
                    api = BaseApp.getApplication().assembly
                        .getInstance(MyTeamApiService::class.java),
                    userStorage = BaseApp.getApplication().assembly
                        .getInstance(UserStorage::class.java)
                )

                @Provides
                fun getCheckRequiredListUseCase() = GetCheckRequiredListUseCase(
                    api = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java),
                    timeFormatter = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
                )

                @Provides
                fun removeCommentUseCase() = RemoveCommentUseCase(
                    api = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
                )

                /**
                 * Unlike the other view models here, this one receives MyTeamApiService directly
                 * as its repository, with no use case between them. It also gets
                 * ModuleAvailabilityProvider.
                 */
                @Provides
                fun trackDetailsViewModel() = TrackDetailsViewModel(
                    repository = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java),
                    moduleRepository = BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
                )
            }
        }
    }
}
