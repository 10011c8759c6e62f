/*
 * Loads admin-channel messages from the API, keeps a local copy of messages and their tags, and
 * turns both into view models. getPageFlow pages through the network, writing each loaded page and
 * its tags to local storage, and switches to those stored rows, filtered by tag on the client,
 * whenever a request throws. setLike and getItem refetch a single message, and setLike merges the
 * result with the stored row and saves it. Every read path ends in the private toModel mappers,
 * which resolve tag ids against a map built by the caller.
 */
package com.elberex.message_chat.data

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.message.MessageBean
import com.elberex.core.data.message.MessageTagTable
import com.elberex.core.events.AppEventBus
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.features.is_new.data.LikeEntityRepository
import com.elberex.core.paging.PagedSource
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.dto.FilterPostDto
import com.elberex.core.services.dto.MessagesFilterPostDto
import com.elberex.core.view.adapters.tags.data.TagModel
import com.elberex.message_chat.data.model.MessageModel
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow

/**
 * Used only by the cache fallback; the network page size is decided by the server.
 */
private const val pageSize: Int = 20

class MessagesRepository(
    private val api: MessagesApiService,
    private val db: MessagesProvider,
    private val tagsRepository: MessagesTagRepository,
    private val isNewEntityRepository: IsNewEntityRepository,
    private val likeEntityRepository: LikeEntityRepository,
    private val appEventBus: AppEventBus,
) {

    /**
     * Keys start at 1, and a null next key ends paging.
     */
    fun getPageFlow(tags: List<Int>): Flow<PagedSource.ResultPage<Int, MessageModel>> {
        return PagedSource<Int, MessageModel>(
            initialKey = 1,
            sourceRequest = { pageKey: Int ->
                var newPageKey: Int?
                val data = try {
                    val response = api.getMessages(
                        filters = MessagesFilterPostDto(
                            filters = FilterPostDto(
                                tags = tags,
                            )
                        ),
                        page = pageKey,
                    ).success

                    // When the response is null the page is empty and the next key below also
                    // becomes null, so paging stops.
                    val network = response?.messages?.map { MessageBean(it) }.orEmpty()

                    val loadedTags: List<MessageTagTable> = response?.messages
                        ?.flatMap { it.tags.orEmpty() }
                        ?.map { MessageTagTable(it, Int.MAX_VALUE) }
                        .orEmpty()

                    // Only an unfiltered first page clears the cache, because a filtered result is
                    // not the whole list and must not replace it.
                    if (tags.isEmpty() && pageKey == 1) {
                        db.deleteAll()
                    }

                    // Rows are saved before mapping so the fallback branch can serve them later.
                    db.addList(network)

                    tagsRepository.addLocalTags(loadedTags)

                    newPageKey = response?.meta?.nextPage()
                    // If several messages carry the same tag id, associateBy keeps the last entry.
                    val tagsMap = loadedTags
                        .map { toModel(table = it) }
                        .associateBy { it.id }

                    network.map {
                        toModel(
                            bean = it,
                            tags = tagsMap,
                        )
                    }
                } catch (e: Throwable) {
                    // Cancellation is rethrown so a cancelled coroutine is not turned into a cache
                    // read.
                    if (e is CancellationException) throw e
                    // Network failed: serve the cached page from the local database
                    // Pages are keyed from 1 but the database page index starts at 0, so page key
                    // 3 reads local page 2 of pageSize rows.
                    val messagePage = db.getPage(pageKey - 1, pageSize)
                    // A short page ends paging: with 12 rows the next key is null, and with 20
                    // rows at key 3 it is 4. The tag filter below runs after this check, so a page
                    // can show fewer than 20 items and still continue.
                    newPageKey = if (messagePage.size < pageSize) null else pageKey + 1

                    val localTags = tagsRepository.getLocalTags(messagePage.flatMap { it.tags })
                        .associateBy { it.id }

                    // The cache holds the messages of every tag, so the selected tags are applied
                    // here as the server applies them: a message matches if it has any of them.
                    messagePage
                        .filter { tags.isEmpty() || it.tags.any { tag -> tags.contains(tag) } }
                        .map {
                            toModel(
                                bean = it,
                                tags = localTags,
                            )
                        }
                }
                PagedSource.Page(data, newPageKey, null)
            }
        ).getFlow()
    }

    /**
     * Network only, with no catch, so failures reach the caller. Nothing is saved, and the empty
     * map gives the model no tags.
     */
    suspend fun getItem(
        id: Int,
    ): MessageModel {
        val network = api.getMessage(id = id).success.message
        val messageFromNetwork = MessageBean(network)
        return toModel(
            bean = messageFromNetwork,
            tags = emptyMap(),
        )
    }

    suspend fun setLike(
        id: Int,
        isLike: Boolean,
    ): MessageModel {
        // The like is sent before the refetch, so the returned like state is whatever the server
        // reports after the send.
        likeEntityRepository.sendLike(
            entityType = "message",
            entityId = id,
            value = isLike,
        )
        val bean = api.getMessage(id).success.message
        val beanFromDb = db.getObject(id)
        // Like and comment data come from the server, while send date, avatar, name and tags
        // prefer the stored row and fall back to server values when no row exists.
        val mergedBean = MessageBean(bean).apply {
            sendDateMs = beanFromDb?.sendDateMs ?: sendDateMs
            adminAvatar = beanFromDb?.adminAvatar ?: adminAvatar
            adminName = beanFromDb?.adminName ?: adminName
            tags = beanFromDb?.tags ?: tags
        }
        // Saving the merged row lets later cache reads show the new like state.
        db.addObject(mergedBean)
        val tags = tagsRepository.getLocalTags(mergedBean.tags)
            .associateBy { it.id }

        return toModel(
            bean = mergedBean,
            tags = tags,
        )
    }

    suspend fun sendIsNew(
        moduleId: Int,
        ids: List<Int>,
    ) {
        // All ids go in one event, each keyed with the type "message".
        isNewEntityRepository.addEvent(
            moduleId = moduleId,
            eventType = IsNewEntityRepository.EventType.IsNew,
            entities = ids.map { id ->
                EntityKey(
                    type = "message",
                    id = id,
                )
            }
        )
    }

    private fun toModel(
        bean: MessageBean,
        tags: Map<Int, TagModel>,
    ): MessageModel {
        // Milliseconds become whole seconds, so 1_700_000_000_123 gives 1_700_000_000.
        return MessageModel(
            id = bean.id,
            text = bean.text,
            sendDate = (bean.sendDateMs / 1000L).toInt(),
            image = bean.image?.takeIf { !it.isEmpty() },
            isNew = bean.isNew,
            likes = bean.let {
                MessageModel.Likes(
                    isLiked = it.isLiked,
                    likeCount = it.countLikes,
                )
            },
            comments = bean.takeIf { it.allowCommenting }?.let {
                MessageModel.Comments(
                    isCommented = it.isCommented,
                    commentCount = it.countComments,
                    newCommentCount = it.countNewComments,
                )
            },
            article = bean.takeIf { it.hasArticle }
                ?.let { MessageModel.Article(text = it.articleContent.orEmpty()) },
            user = MessageModel.User(
                name = bean.adminName,
                image = bean.adminAvatar?.let { ImageModel(FileModel(url = it.url.orEmpty(), size = it.size)) }
            ),
            tags = bean.tags.mapNotNull { id -> tags[id] },
        )
    }

    private fun toModel(table: MessageTagTable): TagModel {
        return TagModel(
            id = table.id,
            title = table.name,
        )
    }
}
