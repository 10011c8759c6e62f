/*
 * Turns incoming push payloads into local notifications and in-app state, and forwards refreshed
 * push tokens to a send use case. onMessageReceived ignores every payload while no user is logged
 * in. It reads type, type_id, title, body and deeplink from the data map and dispatches on type; a
 * missing or unknown type does nothing. Each branch needs a numeric type_id and posts through
 * notificationRepository.addNotification on "default_channel". Message-related branches also feed
 * the admin channel or news feed counter and mark the messages module as new on this instance's IO
 * coroutine scope.
 */
package com.elberex.services

import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.complain_api.data.NotificationRepository
import com.elberex.core.app.BaseApp
import com.elberex.core.data.message.MessageBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.parser.Url
import com.elberex.core.providers.IsNewNewsFeedCounterProvider
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.ServiceMessageHandler
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.mobileservice.api.SendPushTokenUseCase
import com.elberex.parser.MainLinkMapper
import com.elberex.profile.deeplinks.ProfileFormatter
import com.elberex.profile.deeplinks.ProfileFormatterArguments
import com.elberex.profile.deeplinks.ProfilePage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ServiceMessageHandlerImpl(
    private val notificationRepository: NotificationRepository
) : ServiceMessageHandler {

    /**
     * Matched exactly and case-sensitively against data["type"].
     */
    companion object {
        const val TYPE_PROFILE = "personal_data_status_change"
        const val TYPE_OPEN_QUESTION = "evaluation_test_checked"
        const val TYPE_DEEPLINK = "deeplink"
        const val TYPE_NEW_AWARD = "new_award_for_your_employee"
        const val TYPE_MESSAGE = "message"
        const val TYPE_LP_TEST_CHECKED = "learning_program_test_checked"
    }

    /**
     * Lazy, so it is resolved only on first use in the deeplink or message branches.
     */
    private val adminChannelProvider: MessagesProvider by lazy {
        BaseApp.getApplication()
            .getAssembly()
            .getInstance(MessagesProvider::class.java)
    }

    private val appEventBus: AppEventBus by lazy {
        BaseApp.getApplication()
            .getAssembly()
            .getInstance(AppEventBus::class.java)
    }

    /**
     * Resolved at construction, unlike the lazy fields, so the assembly must already supply this
     * and UserStorage when the handler is created.
     */
    private val isNewNewsFeedCounterProvider: IsNewNewsFeedCounterProvider =
        BaseApp.getApplication()
            .getAssembly()
            .getInstance(IsNewNewsFeedCounterProvider::class.java)

    private val isNewEntityRepository: IsNewEntityRepository by lazy {
        BaseApp.getApplication()
            .getAssembly()
            .getInstance(IsNewEntityRepository::class.java)
    }

    private val userStorage: UserStorage = BaseApp.getApplication()
        .getAssembly()
        .getInstance(UserStorage::class.java)

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication()
            .getAssembly()
            .getInstance(ConfigurationManager::class.java)
    }

    private val sendPushTokenUseCase: SendPushTokenUseCase by lazy {
        BaseApp.getApplication().assembly.getInstance(
            SendPushTokenUseCase::class.java
        )
    }

    private val mainLinkMapper = MainLinkMapper()

    /**
     * Launches are fire-and-forget, so onMessageReceived returns before the isNew update finishes.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    override fun onTokenUpdate(token: String) {
        sendPushTokenUseCase.invoke(SendPushTokenUseCase.Arguments(token = token))
    }

    override fun onMessageReceived(sentTime: Long, data: Map<String, String>) {
        // Logged-out users get nothing: no notification and no provider updates.
        if (!userStorage.isLoggedIn()) return
        // toIntOrNull yields null for a missing key, "", "abc" or a value beyond Int range; "42"
        // gives 42.
        val notificationId = data["type_id"]?.toIntOrNull()
        val notificationType = data["type"]
        // Missing title or body become "" so addNotification always gets non-null text.
        val title = data["title"].orEmpty()
        val body = data["body"].orEmpty()
        val link = data["deeplink"]

        when (notificationType) {
            TYPE_PROFILE -> {
                val profileConfiguration = configurationManager.getSupportModuleConfiguration("dashboard")
                // The elvis return exits the whole handler when the dashboard module has no
                // configuration. The link opens that module's INFO profile page.
                val formatterArguments = ProfileFormatterArguments(profileConfiguration?.id ?: return, ProfilePage.INFO)
                if (profileConfiguration != null && notificationId != null) {
                    notificationRepository.addNotification(
                        notificationId,
                        title,
                        body,
                        ProfileFormatter().format(formatterArguments),
                        "default_channel"
                    )
                }
            }
            TYPE_OPEN_QUESTION -> {
                val openEvaluationConfiguration =
                    configurationManager.getSupportModuleConfiguration("evaluations")
                if (openEvaluationConfiguration != null && notificationId != null) {
                    // The same type_id serves as both the notification id and the attestation
                    // entity id in the link.
                    val formatterArguments = AttestationFormatterArguments(
                        openEvaluationConfiguration.id,
                        id = notificationId
                    )
                    notificationRepository.addNotification(
                        notificationId,
                        title,
                        body,
                        AttestationFormatter().format(formatterArguments),
                        "default_channel"
                    )
                }
            }
            TYPE_DEEPLINK -> {
                // Without a usable type_id even a valid link is dropped.
                if (notificationId == null) return
                if (link != null) {
                    // The link is mapped before parsing. Segments like [x, messages, feed] bump
                    // the feed counter, [x, messages, 7] go to the admin channel, and anything
                    // else only posts the notification.
                    val url = Url(mainLinkMapper.map(link))
                    // A mapped deeplink with fewer than two path segments is not treated as a
                    // messages link.
                    if (url.pathSegments.getOrNull(1) == "messages") {
                        val messageBean = MessageBean(
                            id = notificationId,
                            text = body.replace("\n", "<br>"),
                            sendDate = sentTime / 1000
                        )
                        // Feed links only add one to the counter, and the built messageBean is not
                        // stored.
                        if(url.pathSegments.getOrNull(2) == "feed") {
                            isNewNewsFeedCounterProvider.add(1)
                        } else {
                            adminChannelProvider.addObject(messageBean)
                        }
                        // If the messages module has no configuration, the isNew update is skipped
                        // but the notification is still posted below.
                        configurationManager.getSupportModuleConfiguration("messages")?.id?.let {
                            coroutineScope.launch {
                                isNewEntityRepository.update(listOf(it))
                            }
                        }
                    }
                }

                // This passes the raw payload link, not the mapped one, and null when absent.
                notificationRepository.addNotification(
                    notificationId,
                    title,
                    body,
                    link,
                    "default_channel"
                )
            }
            TYPE_NEW_AWARD -> {
                if (notificationId == null) return
                // The payload link is stored as is, possibly null.
                notificationRepository.addNotification(
                    notificationId,
                    title,
                    body,
                    link,
                    "default_channel"
                )
            }
            TYPE_MESSAGE -> {
                val messageConfiguration =
                    configurationManager.getSupportModuleConfiguration("messages")
                if (messageConfiguration != null && notificationId != null) {
                    val formatterArguments = MessagesFormatterArguments(messageConfiguration.id)
                    // The stored link comes from the messages module id; any deeplink in the
                    // payload is ignored.
                    notificationRepository.addNotification(
                        notificationId,
                        title,
                        body,
                        MessagesFormatter().formatWebUrl(formatterArguments),
                        "default_channel"
                    )
                    val messageBean =
                        MessageBean(id = notificationId, text = body, sendDate = sentTime / 1000)
                    adminChannelProvider.addObject(messageBean)
                    // This marks the messages module as new after the bean is added; the update
                    // runs asynchronously.
                    coroutineScope.launch {
                        isNewEntityRepository.update(listOf(messageConfiguration.id))
                    }
                }
            }
            TYPE_LP_TEST_CHECKED -> {
                if (notificationId == null) return
                // Unlike the deeplink branch, this stores the mapped link, or null when none was
                // sent.
                val mappedLink = if (link != null) mainLinkMapper.map(link) else null
                notificationRepository.addNotification(
                    notificationId,
                    title,
                    body,
                    mappedLink,
                    "default_channel"
                )
            }
        }
    }
}
