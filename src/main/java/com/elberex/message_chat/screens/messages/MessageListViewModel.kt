/*
 * Drives a message list screen. A request trigger and the tag filter combine into a flow of paged
 * sources, so each new request or filter change yields a fresh page flow from the repository.
 * request() loads tags before it fires the trigger, and it checks for blocked messages in
 * parallel. Read message ids collect in a pending list, which updateIsNewFlow debounces and hands
 * off in batches. Tag, tag-clear, item and more clicks first check the network and show a
 * no-network message instead of acting.
 */
package com.elberex.message_chat.screens.messages

import androidx.lifecycle.viewModelScope
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.features.blocking_message.data.BlockingMessageRepository
import com.elberex.core.paging.PagedSource
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.core.view.adapters.tags.TagsDialog
import com.elberex.core.view.adapters.tags.data.TagModel
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.data.MessagesRepository
import com.elberex.message_chat.data.MessagesTagRepository
import com.elberex.message_chat.data.model.MessageModel
import com.elberex.message_chat.screens.messages.data.MessagesFilterModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel экрана списка сообщений
 */
class MessageListViewModel(
    internal val repository: MessagesRepository,
    private val tagsRepository: MessagesTagRepository,
    private val networkStateProvider: NetworkStateProvider,
    private val blockingMessagesRepository: BlockingMessageRepository,
    private val eventBus: AppEventBus,
    private val deeplinkProcessing: DeeplinkProcessing
) : ElberexViewModel() {

    /**
     * This has no replay, so getPageFlow emits nothing until request() emits while it is being
     * collected, and emissions made before collection are dropped.
     */
    private val requestFlow = MutableSharedFlow<Unit>()

    /**
     * An empty tag list means the list is not filtered by tag.
     */
    val filterFlow = MutableStateFlow(MessagesFilterModel(emptyList()))

    val tagsFlow = MutableSharedFlow<List<TagModel>>()

    val updateItemFlow = MutableSharedFlow<MessageModel>()

    /**
     * Ids of read messages not yet handed off. Being a StateFlow, setting an equal list does not
     * emit again.
     */
    private val updateIsNewFlow = MutableStateFlow<List<Int>>(emptyList())

    /**
     * combine waits for both sources. filterFlow already holds a value, so the first request alone
     * starts loading, and each later filter reuses the last request. For example, picking a tag
     * with id 3 asks the repository for the ids listOf(3).
     */
    fun getPageFlow(): Flow<Flow<PagedSource.ResultPage<Int, MessageModel>>> =
        requestFlow
            .combine(filterFlow) { _, model ->
                repository
                    .getPageFlow(model.tags.map { it.id })
                    .flowOn(Dispatchers.IO)
            }
            .flowOn(Dispatchers.IO)

    // Handles debounced batches of read message ids, then clears the pending list
    fun updateIsNewFlow(moduleId: Int): Flow<List<Int>> =
        MessageListViewModelUpdateIsNewFlowInlinedFilterClosure(updateIsNewFlow.debounce(500L))
            .onEach {
                // Runs the closure on the IO dispatcher with this view model, moduleId and the
                // current batch.
                withContext(
                    Dispatchers.IO,
                    MessageListViewModelUpdateIsNewFlowClosure2x1(this@MessageListViewModel, moduleId, it)
                )
                // Clears the pending batch so ids already sent are not sent again. Only the sent
                // ids are removed, so ids added while the batch was sent stay for the next batch.
                updateIsNewFlow.update { pending -> pending - it.toSet() }
            }

    /**
     * Replaces any current filter with this one tag rather than adding to it.
     */
    fun onTagClick(it: TagModel) {
        if (!networkStateProvider.isConnected()) {
            message(CommonMessage.NoNetworkError())
            return
        }
        viewModelScope.launch {
            filterFlow.emit(MessagesFilterModel(listOf(it)))
        }
    }

    fun onTagClearClick() {
        if (!networkStateProvider.isConnected()) {
            message(CommonMessage.NoNetworkError())
            return
        }
        viewModelScope.launch {
            filterFlow.emit(MessagesFilterModel(emptyList()))
        }
    }

    fun request() {
        viewModelScope.launch {
            try {
                // Only the first tag page is read. If another page exists, an entry with id 0 and
                // label "more" is appended after the loaded tags.
                tagsRepository
                    .getPageFlow()
                    .firstOrNull()
                    ?.let { page ->
                        tagsFlow.emit(
                            if (page.page.next != null) page.page.items + TagModel(0, "more")
                            else page.page.items
                        )
                    }
            } catch (e: Throwable) {
                e.printStackTrace()
                // If loading fails, locally stored tags are shown instead.
                tagsFlow.emit(tagsRepository.getLocalTags())
            }
            // Fires after the tags whether they loaded or fell back, so the message list starts
            // after the tag row is filled.
            requestFlow.emit(Unit)
        }

        // A separate coroutine, so the blocked-message check does not delay the list. The event is
        // skipped while a deeplink is being processed, and errors are only logged.
        viewModelScope.launch {
            try {
                blockingMessagesRepository.fetch()
                val hasBlocked = blockingMessagesRepository.hasBlockedMessages()
                if (hasBlocked && !deeplinkProcessing.isDeeplinkProcessing()) {
                    eventBus.fireEventOnUiThread(CoreEvents.ShowBlockingMessage())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun onLikeClick(item: MessageModel, value: Boolean) {
        viewModelScope.launch {
            try {
                val updated = withContext(
                    Dispatchers.IO,
                    MessageListViewModelOnLikeClickUpdatedClosure1x1(this@MessageListViewModel, item, value)
                )
                updateItemFlow.emit(updated)
            } catch (e: Throwable) {
                e.printStackTrace()
                message(CommonMessage.error(e))
                // Re-emits the unchanged item so collectors can show its previous state.
                updateItemFlow.emit(item)
            }
        }
    }

    fun onItemClick(item: MessageModel) {
        if (!networkStateProvider.isConnected()) {
            message(CommonMessage.NoNetworkError())
            return
        }
        navigate(MessagesChatAndroidRouter.toMessageArticleScreen(item.id))
    }

    fun onCommentsClick(item: MessageModel) {
        // Unlike item clicks, this navigates without checking the network.
        navigate(MessagesChatAndroidRouter.toCommentsScreen(item.id))
    }

    fun onTagMoreClick() {
        if (!networkStateProvider.isConnected()) {
            message(CommonMessage.NoNetworkError())
            return
        }
        // The dialog pages tags on its own flow, and a pick goes through onTagClick, so it gets
        // the same network check and single-tag filter.
        dialog(TagsDialog(tagsRepository.getPageFlow().flowOn(Dispatchers.IO)) { onTagClick(it) })
    }

    fun onMessageReadEvent(id: Int) {
        viewModelScope.launch {
            // distinct keeps each id once, so pending [4, 7] plus 7 stays [4, 7], and the
            // StateFlow does not emit again.
            updateIsNewFlow.emit((updateIsNewFlow.value + id).distinct())
        }
    }
}
