package com.elberex.tasks

import android.content.Context
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportRepository
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.core.app.BaseApp
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.FileUploadApiService
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.geolocation.LocationService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.tasks.data.db.providers.TasksAnswerDraftProvider
import com.elberex.tasks.data.db.providers.TasksDraftProvider
import com.elberex.tasks.data.db.providers.TasksFieldProvider
import com.elberex.tasks.data.db.providers.TasksProvider
import com.elberex.tasks.data.repository.TaskDraftRepository
import com.elberex.tasks.data.repository.TaskRepository
import com.elberex.tasks.providers.TaskDraftFileProvider
import com.elberex.tasks.screens.improvement_tasks.ImprovementTasksViewModel
import com.elberex.tasks.screens.main.TasksMainViewModel
import com.elberex.tasks.screens.process.TaskProcessViewModel
import com.elberex.tasks.screens.tasks.TasksViewModel
import com.elberex.tasks.services.CategoriesRepository
import com.elberex.tasks.services.TasksAnalyticService
import com.elberex.tasks.services.TasksApiService
import com.elberex.tasks.usecase.GetCategoriesUseCase
import com.elberex.tasks.usecase.GetHistoryTasksUseCase
import javax.inject.Singleton

/**
 * Each provider pulls its dependencies from the global assembly at call time, so the providers
 * here and in other modules must be registered before any of these is first resolved.
 */
internal class TaskDependencyContainer : DependencyContainer {

    @JvmName("improvementTasksViewModel")
    @Provides
    fun improvementTasksViewModel(): ImprovementTasksViewModel {
        return ImprovementTasksViewModel(
            getCategories     = BaseApp.getApplication().assembly.getInstance(klass = GetCategoriesUseCase::class.java),
            getHistory        = BaseApp.getApplication().assembly.getInstance(klass = GetHistoryTasksUseCase::class.java),
        )
    }

    @JvmName("getCategoriesUseCase")
    @Provides
    fun getCategoriesUseCase(): GetCategoriesUseCase {
        return GetCategoriesUseCase(
            repository = BaseApp.getApplication().assembly.getInstance(klass = CategoriesRepository::class.java)
        )
    }

    @JvmName("getHistoryTasksUseCase")
    @Provides
    fun getHistoryTasksUseCase(): GetHistoryTasksUseCase {
        return GetHistoryTasksUseCase(
            api                         = BaseApp.getApplication().assembly.getInstance(klass = TasksApiService::class.java)
        )
    }

    /**
     * Singleton, so every view model that asks for it shares one repository instance and its
     * state.
     */
    @Singleton
    @JvmName("getCategoriesRepository")
    @Provides
    fun getCategoriesRepository(): CategoriesRepository {
        return CategoriesRepository(
            api             = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java),
            networkProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
        )
    }

    /**
     * Singleton, so the task list and the task process screens work against the same draft
     * repository.
     */
    @Singleton
    @JvmName("getTaskDraftRepository")
    @Provides
    fun getTaskDraftRepository(): TaskDraftRepository {
        return TaskDraftRepository(
            taskAnswerDraftProvider = BaseApp.getApplication().assembly.getInstance(klass = TasksAnswerDraftProvider::class.java),
            taskDraftProvider = BaseApp.getApplication().assembly.getInstance(klass = TasksDraftProvider::class.java),
            taskDraftFileProvider = BaseApp.getApplication().assembly.getInstance(klass = TaskDraftFileProvider::class.java)
        )
    }

    /**
     * Singleton shared by TasksViewModel, TaskProcessViewModel and TaskFeature.repository.
     */
    @Singleton
    @JvmName("getTaskRepository")
    @Provides
    fun getTaskRepository(): TaskRepository {
        return TaskRepository(
            api = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java),
            tasksProvider = BaseApp.getApplication().assembly.getInstance(TasksProvider::class.java),
            tasksFieldProvider = BaseApp.getApplication().assembly.getInstance(klass = TasksFieldProvider::class.java)
        )
    }

    /**
     * Not singleton: every request builds a new view model, while its repositories stay shared.
     */
    @JvmName("getTaskViewModel")
    @Provides
    fun getTaskViewModel(): TasksViewModel {
        return TasksViewModel(
            api = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java),
            networkProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java),
            categoriesRepository = BaseApp.getApplication().assembly.getInstance(CategoriesRepository::class.java),
            draftRepository = BaseApp.getApplication().assembly.getInstance(TaskDraftRepository::class.java),
            repository = BaseApp.getApplication().assembly.getInstance(TaskRepository::class.java),
        )
    }

    /**
     * Unlike its neighbours this provider has no JvmName.
     */
    @Provides
    fun taskProcessViewModel(): TaskProcessViewModel {
        return TaskProcessViewModel(
            repository = BaseApp.getApplication().assembly.getInstance(TaskRepository::class.java),
            fileUploadProvider = BaseApp.getApplication().assembly.getInstance(FileUploadApiService::class.java),
            locationService = BaseApp.getApplication().assembly.getInstance(LocationService::class.java),
            favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java),
            isNewRepository = BaseApp.getApplication().assembly.getInstance(IsNewEntityRepository::class.java),
            draftRepository = BaseApp.getApplication().assembly.getInstance(TaskDraftRepository::class.java),
            supportRepository = BaseApp.getApplication().assembly.getInstance(SupportRepository::class.java),
            analyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java),
            configurationRepository = BaseApp.getApplication().assembly.getInstance(ConfigurationRepository::class.java),
        )
    }

    @JvmName("tasksMainViewModel")
    @Provides
    fun tasksMainViewModel(): TasksMainViewModel {
        return TasksMainViewModel(
            descriptionProvider     = BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java),
            isNewEntityRepository   = BaseApp.getApplication().assembly.getInstance(IsNewEntityRepository::class.java),
            configurationRepository = BaseApp.getApplication().assembly.getInstance(ConfigurationRepository::class.java)
        )
    }

    /**
     * Singleton; takes Context from the assembly, so a Context binding must be registered there.
     */
    @Singleton
    @JvmName("taskDraftFileProvider")
    @Provides
    fun taskDraftFileProvider(): TaskDraftFileProvider {
        return TaskDraftFileProvider(
            context = BaseApp.getApplication().assembly.getInstance(klass = Context::class.java)
        )
    }

}
