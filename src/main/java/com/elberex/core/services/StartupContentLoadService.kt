/*
 * Builds and starts the startup synchronization: the configured modules become a task list handed
 * to CoreSynchronizationService together with the caller's progress listener. The list always
 * begins with a token refresh and a favorites sync, followed by a sync task for each available
 * module that has a synchronizable, followed by one download task for each item those modules
 * offer for preload. Before building the list, a pending content-locale change is broadcast once
 * to every module event listener. Dependencies come from the application's assembly: the sync
 * service and locale manager resolve on first use, the file downloader when the service is
 * constructed.
 */
package com.elberex.core.services

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.events.AppEvent
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.core.services.favorites.FavoritesSyncTask
import com.elberex.core.services.favorites.RefreshTokenSyncTask
import com.elberex.core.services.synchronization.CoreSynchronizationService
import com.elberex.core.services.synchronization.SyncProgressListener
import com.elberex.core.services.synchronization.tasks.DownloadTask
import com.elberex.core.services.synchronization.tasks.SyncTask
import com.elberex.core.services.synchronization.tasks.Task
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader

import javax.inject.Singleton

import okhttp3.OkHttpClient

@Singleton
class StartupContentLoadService {

    /**
     * Ставим задачу синхронизации на все доступные модули.
     * Добавляем задачи на предзагрузку контента
     *
     */
    fun load(syncListener: SyncProgressListener) {
        // Modules are taken as configured; availability is filtered in getTasks.
        val modules = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).configuration.modules
        val tasks: List<Task<Boolean>> = getTasks(modules)
        synchronizationService.sync(tasks, syncListener)
    }

    /**
     * Resolved on first use, not when the service is created.
     */
    private val synchronizationService: CoreSynchronizationService by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreSynchronizationService::class.java)
    }

    private val localeManager: LocaleManager by lazy {
        BaseApp.getApplication().assembly.getInstance(LocaleManager::class.java)
    }


    fun getTasks(modules: List<ConfigurationModule>): List<Task<Boolean>> {
        val list = ArrayList<Task<Boolean>>()
        val content = ArrayList<Downloadable>()
        val supportServicesStore = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
        // The locale is marked updated before listeners are notified, and all of this happens
        // before any task exists.
        if (localeManager.isContentLocaleChanged()) {
            localeManager.setLocaleUpdated()
            val localeChanged = CoreEvents.LocaleChanged()
            for (eventsManager in supportServicesStore.getEventManagers()) {
                for (listener in eventsManager.getModuleEventListener()) {
                    listener.onEvent(localeChanged)
                }
            }
        }
        list.add(RefreshTokenSyncTask())
        list.add(FavoritesSyncTask())
        // Unavailable modules and modules with no synchronizable add nothing.
        for (module in modules) if (module.isAvailable) {
            val synchronizable = supportServicesStore.getSynchronizable(module.id)
            if (synchronizable != null) {
                list.add(SyncTask(synchronizable))
                // Preload items are pooled across modules, so all download tasks follow all sync
                // tasks: two modules with three items each give 2 + 2 + 6 = 10 tasks.
                val downloadable: List<Downloadable>? = synchronizable.getDataForPreload()
                if (downloadable != null) {
                    content.addAll(downloadable)
                }
            }
        }
        for (downloadable in content) {
            list.add(DownloadTask(downloadable, fileDownloader))
        }
        return list
    }

    /**
     * Built eagerly, so OkHttpClient and Context must already be registered in the assembly when
     * this service is instantiated.
     */
    private val fileDownloader: FileDownloader = FileDownloader(
            BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java),
            AndroidSimpleFilesDirNamingRule(BaseApp.getApplication().assembly.getInstance(Context::class.java)),
            DownloadLifecycleController.AlwaysActual()
        )

    /**
     * True while the synchronization service reports it has been started.
     */
    val isLoading: Boolean get() = synchronizationService.isStarted()
}
