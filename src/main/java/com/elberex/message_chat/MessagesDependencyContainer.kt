/*
 * Supplies the messages feature's objects to the assembly through @Provides methods. Each method
 * pulls its own dependencies from BaseApp.application.assembly instead of taking parameters. The
 * two repositories are annotated @Singleton, while both view models are built anew on every
 * request. MessagesRepository and MessageListViewModel both obtain MessagesTagRepository through
 * the assembly, so building either one also resolves the tag repository.
 */
package com.elberex.message_chat

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.features.blocking_message.data.BlockingMessageRepository
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.features.is_new.data.LikeEntityRepository
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.feather.Provides
import com.elberex.message_chat.data.MessagesRepository
import com.elberex.message_chat.data.MessagesTagRepository
import com.elberex.message_chat.data.db.MessageTagProvider
import com.elberex.message_chat.screens.messages.MessageListViewModel
import com.elberex.message_chat.screens.messages.article.MessageArticleViewModel
import com.elberex.message_chat.service.admin_channel.MessagesApi
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.screens.assembly.DependencyContainer

import javax.inject.Singleton

class MessagesDependencyContainer : DependencyContainer {

    /**
     * Not a singleton, so each request yields a fresh article view model, wired from the messages
     * repository, configuration manager and analytics service.
     */
    @Provides
    fun messageArticleViewModule(): MessageArticleViewModel {
        val assembly = BaseApp.application.assembly
        return MessageArticleViewModel(
            repository = assembly.getInstance(MessagesRepository::class.java),
            configurationManager = assembly.getInstance(ConfigurationManager::class.java),
            tracker = assembly.getInstance(MessagesAnalyticService::class.java)
        )
    }

    /**
     * Combines the network service, local provider, tag repository, is-new and like repositories
     * and the event bus into one repository.
     */
    @Provides
    @Singleton
    fun messagesRepository(): MessagesRepository {
        val assembly = BaseApp.application.assembly
        return MessagesRepository(
            api = assembly.getInstance(MessagesApiService::class.java),
            db = assembly.getInstance(MessagesProvider::class.java),
            tagsRepository = assembly.getInstance(MessagesTagRepository::class.java),
            isNewEntityRepository = assembly.getInstance(IsNewEntityRepository::class.java),
            likeEntityRepository = assembly.getInstance(LikeEntityRepository::class.java),
            appEventBus = assembly.getInstance(AppEventBus::class.java)
        )
    }

    @Provides
    @Singleton
    fun messagesTagRepository(): MessagesTagRepository {
        val assembly = BaseApp.application.assembly
        // Builds a Retrofit instance from the factory's builder and creates MessagesApi from it
        // directly, rather than taking a service from the assembly as messagesRepository does.
        val retrofit =
            assembly.getInstance(NetworkApiFactory::class.java).getRetrofit().build()

        val messageApi = retrofit.create(MessagesApi::class.java)
        val messageTagProvider = assembly.getInstance(MessageTagProvider::class.java)

        return MessagesTagRepository(
            api = messageApi,
            db = messageTagProvider
        )
    }

    /**
     * Built per request. It needs both repositories plus network state, blocking messages, the
     * event bus and deep link processing, and each of these is resolved from the assembly at that
     * moment.
     */
    @Provides
    fun messageListViewModel(): MessageListViewModel {
        val assembly = BaseApp.application.assembly
        return MessageListViewModel(
            repository = assembly.getInstance(MessagesRepository::class.java),
            tagsRepository = assembly.getInstance(MessagesTagRepository::class.java),
            networkStateProvider = assembly.getInstance(NetworkStateProvider::class.java),
            blockingMessagesRepository = assembly.getInstance(BlockingMessageRepository::class.java),
            eventBus = assembly.getInstance(AppEventBus::class.java),
            deeplinkProcessing = assembly.getInstance(DeeplinkProcessing::class.java)
        )
    }
}
