/*
 * Builds the tasks feature's view models, use cases, repositories and draft file provider through
 * @Provides factory methods. Each factory gets its constructor arguments from the application-wide
 * assembly by type when it runs. The application and its assembly must therefore be ready, with
 * every requested type registered, including the types produced here. Several factories chain
 * together: TasksViewModel and TaskProcessViewModel need TaskRepository and TaskDraftRepository
 * from this container, and TaskDraftRepository in turn needs TaskDraftFileProvider, which needs a
 * Context. Four factories carry @Singleton, and each call of the others constructs a new object.
 */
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
 * Created by TaskFeature.createDependencies and passed to the feature module through
 * withDependencies.
 */
internal class TaskDependencyContainer : DependencyContainer {

    /**
     * The JVM name equals the Kotlin name, which fixes the generated method name.
     */
    @JvmName("improvementTasksViewModel")
    @Provides
    fun improvementTasksViewModel(): ImprovementTasksViewModel {
        // When this container is registered, both use cases come from the getCategoriesUseCase and
        // getHistoryTasksUseCase factories below.
        return ImprovementTasksViewModel(
            getCategoriesUseCase = BaseApp.getApplication().assembly.getInstance(GetCategoriesUseCase::class.java),
            getHistoryTasksUseCase = BaseApp.getApplication().assembly.getInstance(GetHistoryTasksUseCase::class.java),
        )
    }

    @JvmName("getCategoriesUseCase")
    @Provides
    fun getCategoriesUseCase(): GetCategoriesUseCase {
        // Gets the CategoriesRepository annotated @Singleton below, which is also the one
        // TasksViewModel uses.
        return GetCategoriesUseCase(
            repository = BaseApp.getApplication().assembly.getInstance(CategoriesRepository::class.java)
        )
    }

    @JvmName("getHistoryTasksUseCase")
    @Provides
    fun getHistoryTasksUseCase(): GetHistoryTasksUseCase {
        // Uses the same TasksApiService type that CategoriesRepository, TaskRepository and
        // TasksViewModel receive.
        return GetHistoryTasksUseCase(
            tasksApiService = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)
        )
    }

    @Singleton
    @JvmName("getCategoriesRepository")
    @Provides
    fun getCategoriesRepository(): CategoriesRepository {
        return CategoriesRepository(
            apiService = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java),
            networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
        )
    }

    @Singleton
    @JvmName("getTaskDraftRepository")
    @Provides
    fun getTaskDraftRepository(): TaskDraftRepository {
        // Combines two database providers with the file provider from taskDraftFileProvider, so
        // building a draft repository also resolves a Context.
        return TaskDraftRepository(
            answersDb = BaseApp.getApplication().assembly.getInstance(TasksAnswerDraftProvider::class.java),
            draftsDb = BaseApp.getApplication().assembly.getInstance(TasksDraftProvider::class.java),
            draftFileProvider = BaseApp.getApplication().assembly.getInstance(TaskDraftFileProvider::class.java)
        )
    }

    @Singleton
    @JvmName("getTaskRepository")
    @Provides
    fun getTaskRepository(): TaskRepository {
        // Combines the remote API with the task and task-field database providers.
        return TaskRepository(
            api = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java),
            dbTasks = BaseApp.getApplication().assembly.getInstance(TasksProvider::class.java),
            dbTasksFields = BaseApp.getApplication().assembly.getInstance(TasksFieldProvider::class.java)
        )
    }

    @JvmName("getTaskViewModel")
    @Provides
    fun getTaskViewModel(): TasksViewModel {
        // Three of these arguments come from @Singleton factories in this container, so the view
        // model shares repository instances with the process screen.
        return TasksViewModel(
            tasksApiService = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java),
            networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java),
            categoryRepository = BaseApp.getApplication().assembly.getInstance(CategoriesRepository::class.java),
            draftRepository = BaseApp.getApplication().assembly.getInstance(TaskDraftRepository::class.java),
            taskRepository = BaseApp.getApplication().assembly.getInstance(TaskRepository::class.java),
        )
    }

    @Provides
    fun taskProcessViewModel(): TaskProcessViewModel {
        // Takes nine dependencies. The task and draft repositories are the same types
        // TasksViewModel receives.
        return TaskProcessViewModel(
            taskRepository = BaseApp.getApplication().assembly.getInstance(TaskRepository::class.java),
            filesApi = BaseApp.getApplication().assembly.getInstance(FileUploadApiService::class.java),
            geolocationService = BaseApp.getApplication().assembly.getInstance(LocationService::class.java),
            favoriteRepository = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java),
            isNewEntityRepository = BaseApp.getApplication().assembly.getInstance(IsNewEntityRepository::class.java),
            draftRepository = BaseApp.getApplication().assembly.getInstance(TaskDraftRepository::class.java),
            supportRepository = BaseApp.getApplication().assembly.getInstance(SupportRepository::class.java),
            tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java),
            configurationRepository = BaseApp.getApplication().assembly.getInstance(ConfigurationRepository::class.java),
        )
    }

    @JvmName("tasksMainViewModel")
    @Provides
    fun tasksMainViewModel(): TasksMainViewModel {
        // IsNewEntityRepository is passed in under the parameter name isNewMenuProvider.
        return TasksMainViewModel(
            moduleProvider = BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java),
            isNewMenuProvider = BaseApp.getApplication().assembly.getInstance(IsNewEntityRepository::class.java),
            configurationRepository = BaseApp.getApplication().assembly.getInstance(ConfigurationRepository::class.java)
        )
    }

    @Singleton
    @JvmName("taskDraftFileProvider")
    @Provides
    fun taskDraftFileProvider(): TaskDraftFileProvider {
        // Uses whichever Context the assembly has registered for the Context type.
        return TaskDraftFileProvider(
            context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
        )
    }

}
