/*
 * Wires the events feature's dependency graph: an anonymous DependencyContainer whose @Provides
 * factories build the events repository, calendar manager, Retrofit API and three view models.
 * Nearly every factory pulls its collaborators from the application-wide assembly at the moment it
 * is called, so those types must already be registered there. The repository, calendar manager and
 * API are marked @Singleton, while the view models are not scoped. The view models reach network
 * and database data only through the shared EventsRepository, which combines the API, the local
 * providers, the calendar and configuration.
 */
package com.elberex.events

import android.content.Context
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportRepository
import com.elberex.core.app.BaseApp
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.core.utils.markdown.MarkdownFormatter
import com.elberex.events.data.api.EventsApi
import com.elberex.events.data.db.providers.DaysProvider
import com.elberex.events.data.db.providers.EventTypesProvider
import com.elberex.events.data.db.providers.EventsListProvider
import com.elberex.events.data.db.providers.EventsProvider
import com.elberex.events.data.db.providers.SessionsProvider
import com.elberex.events.data.repository.CalendarManager
import com.elberex.events.data.repository.EventsRepository
import com.elberex.events.data.repository.ZoomManager
import com.elberex.events.screens.details.EventDetailsViewModel
import com.elberex.events.screens.home.EventsMainViewModel
import com.elberex.events.screens.home.list.EventsListViewModel
import com.elberex.events.services.EventsAnalyticService
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

class EventsFeature : EventsFeatureApi {

    companion object {
        /**
         * Builds a fresh container on each call; EventsFeatureHolder registers it when the feature
         * is created.
         */
        fun createDependencies(): DependencyContainer = object : DependencyContainer {

            // Not scoped, so each request can get a new details view model, while the repositories
            // it receives come from the assembly.
            @Provides
            fun eventDetailsViewModel(): EventDetailsViewModel = EventDetailsViewModel(
                    isNewEntityRepository = BaseApp.application.assembly.getInstance(IsNewEntityRepository::class.java),
                    eventsRepository = BaseApp.application.assembly.getInstance(EventsRepository::class.java),
                    analyticService = BaseApp.application.assembly.getInstance(EventsAnalyticService::class.java),
                    zoomManager = BaseApp.application.assembly.getInstance(ZoomManager::class.java),
                    supportRepository = BaseApp.application.assembly.getInstance(SupportRepository::class.java),
                    favoriteRepository = BaseApp.application.assembly.getInstance(FavoritesService::class.java)
            )

            // Scoped as a single instance, so all events view models share one repository and its
            // providers. Unlike the view models, it takes favorites from FavoritesCompoundProvider
            // rather than FavoritesService.
            @Singleton
            @Provides
            fun eventsRepository(): EventsRepository = EventsRepository(
                    eventsApi = BaseApp.application.assembly.getInstance(EventsApi::class.java),
                    eventsProvider = BaseApp.application.assembly.getInstance(EventsProvider::class.java),
                    eventsListProvider = BaseApp.application.assembly.getInstance(EventsListProvider::class.java),
                    sessionsProvider = BaseApp.application.assembly.getInstance(SessionsProvider::class.java),
                    eventTypesProvider = BaseApp.application.assembly.getInstance(EventTypesProvider::class.java),
                    daysProvider = BaseApp.application.assembly.getInstance(DaysProvider::class.java),
                    calendarManager = BaseApp.application.assembly.getInstance(CalendarManager::class.java),
                    configManager = BaseApp.application.assembly.getInstance(ConfigurationManager::class.java),
                    favoriteRepository = BaseApp.application.assembly.getInstance(FavoritesCompoundProvider::class.java)
            )

            // Needs an Android Context from the assembly, and formats text through the shared
            // MarkdownFormatter.
            @Singleton
            @Provides
            fun calendarManager(): CalendarManager = CalendarManager(
                    context = BaseApp.application.assembly.getInstance(Context::class.java),
                    markdownFormatter = BaseApp.application.assembly.getInstance(MarkdownFormatter::class.java)
            )

            // Returns the list view model despite the method's name, and is not scoped.
            @Provides
            fun eventListViewHolder(): EventsListViewModel = EventsListViewModel(
                    eventsRepository = BaseApp.application.assembly.getInstance(EventsRepository::class.java),
                    favoriteRepository = BaseApp.application.assembly.getInstance(FavoritesService::class.java),
                    isNewEntityRepository = BaseApp.application.assembly.getInstance(IsNewEntityRepository::class.java)
            )

            // Gets a ModuleDescriptionProvider in addition to the repositories, unlike the other
            // view models.
            @Provides
            fun eventMainViewHolder(): EventsMainViewModel = EventsMainViewModel(
                    eventsRepository = BaseApp.application.assembly.getInstance(EventsRepository::class.java),
                    isNewEntityRepository = BaseApp.application.assembly.getInstance(IsNewEntityRepository::class.java),
                    moduleProvider = BaseApp.application.assembly.getInstance(ModuleDescriptionProvider::class.java)
            )

            // The only factory that takes its dependency as a parameter, so the container must
            // supply NetworkApiFactory.
            @Provides
            @Singleton
            fun eventsApi(apiFactory: NetworkApiFactory): EventsApi {
                // Retrofit's create returns a generated implementation of the EventsApi interface,
                // built on the factory's configured Retrofit builder.
                return apiFactory.getRetrofit().build().create(EventsApi::class.java)
            }
        }
    }
}
