/*
 * Shows the blocking messages screen: after the screen appears it fades in progress, waits 500 ms,
 * then loads messages for the "block" scope off the main thread. If any exist they are shown;
 * otherwise the no-blocking flag is set and the screen leaves. Clicks from components and
 * deeplinks either close, step to the next message or unblock one by id. Unblocking goes to the
 * network first when online, and only writes to the local store when offline. Every exit path sets
 * canGoBack on the screen before calling router.back().
 */
package com.elberex.core.screens.blocking_message

import android.os.Handler
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.providers.BlockingSimpleMessageDto
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.blocking_message.adapter.OnDeeplinkClickListener
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class BlockingMessagePresenter @Inject constructor(
    private val eventBus: AppEventBus,
    private val isNewEntityRepository: IsNewEntityRepository
) : ListPresenter<BaseRouter, BlockingMessageAndroidView, BlockingMessageInteractor, ScreenArguments>(),
    CoroutineScope,
    OnComponentClickListener, OnDeeplinkClickListener {

    /**
     * Launches in this scope run on the main dispatcher unless one is passed, as in the offline
     * unblock path.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Both services are looked up from the application assembly when the presenter is built, not
     * injected.
     */
    private val configurationManager: ConfigurationManager =
        BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
    private val analyticService: MessagesAnalyticService =
        BaseApp.application.assembly.getInstance(MessagesAnalyticService::class.java)

    override fun showed() {
        super.showed()
        view.fadeInProgress()
        // Loading starts 500 ms after the progress indicator begins fading in.
        Handler().postDelayed({
            showBlockingMessages()
        }, 500)
    }

    private fun showBlockingMessages() {
        try {
            launch {
                var data = emptyList<ComponentData>()

                // Only the fetch runs on IO; the block then resumes on main, so the view calls
                // below run on the main thread.
                data = withContext(Dispatchers.IO) {
                    interactor.getBlockingMessages("block")
                }

                when {
                    data.isNotEmpty() -> {
                        view.setData(data)
                        view.fadeOutProgress()
                        view.showBlockMessage()
                    }
                    else -> {
                        // With no messages the flag is set, progress is hidden and back navigation
                        // is unlocked before leaving.
                        interactor.setNoBlockingMessageFlag()
                        view.fadeOutProgress()
                        (screen as BlockingMessageScreen).canGoBack = true
                        router.back()
                    }
                }
            }
        } catch (ex: Throwable) {
            view.fadeOutProgress()
            (screen as BlockingMessageScreen).canGoBack = true
            router.back()
            ex.printStackTrace()
        }
    }

    private fun unblockMessage(id: Int) {
        // The support module's id is used to refresh the is-new state; if the module is missing,
        // listOfNotNull yields an empty list.
        val supportModule: ConfigurationModule? =
            configurationManager.getSupportModuleConfiguration("messages")
        // When online, the local DB write and is-new refresh happen only after the network call
        // succeeds. Errors from either stage are printed and swallowed, so a failed network call
        // leaves local state untouched.
        if (interactor.isOnline()) {
            launch {
                try {
                    interactor.unblockMessageNetwork(id)
                    try {
                        interactor.unblockMessageDb(id)
                        isNewEntityRepository.update(listOfNotNull(supportModule?.id))
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
        } else {
            // When offline, the message is first recorded in the DB and then marked unblocked
            // there, all on IO.
            launch(Dispatchers.IO) {
                interactor.addBlockingMessageToDb(BlockingSimpleMessageDto(id))
                interactor.unblockMessageDb(id)
                isNewEntityRepository.update(listOfNotNull(supportModule?.id))
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A null argument is ignored, and unknown arguments match no branch.
        if (argument != null) {
            when (argument) {
                CLOSE_SCREEN -> {
                    (screen as BlockingMessageScreen).canGoBack = true

                    launch(Dispatchers.Main) {
                        interactor.setNoBlockingMessageFlag()
                        view.hideBlockMessage()
                        // router.back() runs 700 ms after the message is hidden.
                        delay(700)
                        router.back()
                    }
                }
                UNBLOCK_MESSAGE -> {
                    // Analytics is sent even when the item has no IdComponent and nothing is
                    // unblocked.
                    analyticService.sendReadBlockingMessageClickEvent()
                    (item.data.get(IdComponent::class.java) as? IdComponent)?.let {
                        unblockMessage(it.id)
                    }
                }
                NEXT_MESSAGE -> view.toNextMessage()
            }
        }
    }

    override fun onDeeplinkClick(item: ComponentData, isLastMessage: Boolean) {
        (item.data.get(IdComponent::class.java) as? IdComponent)?.let {
            val id = it.id
            analyticService.sendReadBlockingMessageClickEvent()
            // unblockMessage only launches its work, so navigation below does not wait for it. The
            // flag is set only when this was the last message.
            unblockMessage(id)

            if (isLastMessage) {
                interactor.setNoBlockingMessageFlag()
            }

            (screen as BlockingMessageScreen).canGoBack = true
            router.back()
        }
    }

    companion object {
        /**
         * Argument values matched in onComponentClick.
         */
        const val UNBLOCK_MESSAGE = "UNBLOCK_MESSAGE"
        const val CLOSE_SCREEN = "CLOSE_SCREEN"
        const val NEXT_MESSAGE = "NEXT_MESSAGE"
    }
}
