/*
 * Base for comment data sources: subclasses load a page of comments with its pagination offset,
 * post a comment, optionally as a reply, and send ids of new comments, while connectivity is
 * answered here through NetworkStateProvider.
 */
package com.elberex.core.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

abstract class CommentsInteractor : Interactor() {
  private val networkStateProvider: NetworkStateProvider =
    BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

  /**
   * Reports the connectivity state from the NetworkStateProvider looked up at construction.
   */
  fun isOnline() = networkStateProvider.isConnected()

  abstract suspend fun getComments(
    contentType: String,
    id: Int,
    offset: Int?,
    commentId: Int?
  ): Pair<List<ComponentData>, PaginationOffsetDto>

  abstract suspend fun sendComment(
    contentType: String,
    id: Int,
    parentId: Int? = null,
    message: String
  ): BaseElberexBean<*, Any>

  abstract suspend fun sendIsNew(
    contentType: String,
    id: Int,
    newIdsToSend: List<Int>
  )
}
