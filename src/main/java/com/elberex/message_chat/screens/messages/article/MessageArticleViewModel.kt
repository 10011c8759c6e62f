/*
 * Loads one message for an article screen, reports it through sendIsNew when its isNew flag is
 * set, updates likes and opens a share link. request and requestLike launch on viewModelScope and
 * both write into articleFlow, which starts at Loading and then holds whichever Success or Error
 * was emitted last. Because they share that one flow, a failed like replaces an article already
 * shown with Error. onShareClick instead builds a web URL from the messages module configuration
 * and hands it to navigate.
 */
package com.elberex.message_chat.screens.messages.article

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.message_chat.data.MessagesRepository
import com.elberex.message_chat.data.model.MessageModel
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.message_chat.deeplinks.WebUrlConsts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class MessageArticleViewModel(
    private val repository: MessagesRepository,
    private val configurationManager: ConfigurationManager,
    private val tracker: MessagesAnalyticService,
) : ElberexViewModel() {

    sealed class Result {

        class Loading : Result()

        class Error(val t: Throwable) : Result()

        class Success(
            val message: MessageModel
        ) : Result()

    }

    val articleFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())

    /**
     * The item is fetched on IO. If it is new, the repository call and then the tracker event run
     * on IO before Success is emitted, so a failure there ends in Error even after a good fetch.
     */
    fun request(moduleId: Int, id: Int) {
        viewModelScope.launch {
            runCatching {
                val item = withContext(Dispatchers.IO) {
                    repository.getItem(id)
                }
                if (item.isNew) {
                    withContext(Dispatchers.IO) {
                        repository.sendIsNew(
                            moduleId = moduleId,
                            ids = listOf(item.id)
                        )
                        tracker.sendIsNewMessages(
                            ids = listOf(item.id)
                        )
                    }
                }
                articleFlow.emit(Result.Success(item))
            }.onFailure {
                articleFlow.emit(Result.Error(it))
            }
        }
    }

    /**
     * Unlike request, setLike is called without switching to IO, on viewModelScope's dispatcher,
     * and the message it returns becomes the new state.
     */
    fun requestLike(id: Int, isLiked: Boolean) {
        viewModelScope.launch {
            runCatching {
                val message = repository.setLike(id, isLiked)
                articleFlow.emit(Result.Success(message))
            }.onFailure {
                articleFlow.emit(Result.Error(it))
            }
        }
    }

    fun onShareClick(id: Int) {
        // Without a "messages" module configuration, nothing is tracked and no navigation happens.
        val configuration = configurationManager.getSupportModuleConfiguration("messages")
            ?: return
        val arguments = MessagesFormatterArguments(
            moduleId = configuration.id,
            tab = WebUrlConsts.Tab.MESSAGES,
            messageId = id,
        )
        val formatter = MessagesFormatter()
        val url = formatter.formatWebUrl(arguments)
        tracker.sendShareClick()
        navigate(BaseRouter.toShareLink(url))
    }
}
