/*
 * Keeps message tags in a local store fed from the remote API. Paging requests each page from the
 * API, writes its tags to the store and emits them as TagModel, while the local methods read or
 * add stored rows.
 */
package com.elberex.message_chat.data

import com.elberex.core.data.message.MessageTagTable
import com.elberex.core.paging.PagedSource
import com.elberex.core.services.CodeException
import com.elberex.core.view.adapters.tags.data.TagModel
import com.elberex.message_chat.data.db.MessageTagProvider
import com.elberex.message_chat.service.admin_channel.MessagesApi
import kotlinx.coroutines.flow.Flow

class MessagesTagRepository(
    private val api: MessagesApi,
    private val db: MessageTagProvider,
) {
    /**
     * Each page key is passed to the API. A missing success body gives an empty page with a null
     * next key.
     */
    fun getPageFlow(): Flow<PagedSource.ResultPage<Int, TagModel>> = PagedSource<Int, TagModel>(1) { page: Int ->
        val response = api.getTags(page)
        // An API error becomes a CodeException, and a missing code becomes 0.
        response.error?.let { throw CodeException(it.code ?: 0, it.message) }
        val pagedDto = response.success
        val nextPage = pagedDto?.meta?.nextPage()
        // The index counts within the current page, so every page starts again at 0, 1, 2 and so
        // on.
        val result = pagedDto?.tags?.mapIndexed { index, it ->
            MessageTagTable(it, index)
        } ?: listOf()

        // the first page replaces everything stored locally
        if (page == 1)
            db.deleteAll()
        db.addList(result)

        PagedSource.Page(
            result.map { it.asModel() },
            nextPage,
            null,
        )
    }.getFlow()

    /**
     * A null ids list reads every stored tag, sorted by the provider's order column.
     */
    suspend fun getLocalTags(ids: List<Int>? = null) =  db.getByIds(ids).map { it.asModel() }

    @Throws(Exception::class)
    suspend fun addLocalTags(items: List<MessageTagTable>) {
        db.insertNotExists(items)
    }

    private fun MessageTagTable.asModel() = TagModel(id, name)
}
