/*
 * Gathers what the news feed screen needs behind one object. Feed requests go to
 * NewsFeedApiService, and file download checks go to the messages context service. Unread counts
 * come from the messages provider, and the current user's role and id come from user storage. The
 * methods only forward calls, adapting arguments where the API expects another shape.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.IsNewNewsFeedCounterProvider
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.message_chat.service.MessagesInteractorContextSevice
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class NewsFeedInteractor @Inject constructor(
    private val newsFeedApiService: NewsFeedApiService,
    private val userStorage: UserStorage,
    private val contextInteractor: MessagesInteractorContextSevice,
    private val adminChannelProvider: MessagesProvider
) : Interactor() {

    /**
     * Read once when the interactor is created, so isUserBoss and getCurrentUserId report this
     * user even if storage later holds another.
     */
    val currentUser: User = userStorage.user
    /**
     * Looked up from the application assembly rather than injected, and used only by clearIsNew.
     */
    private val isNewNewsFeedCounterProvider: IsNewNewsFeedCounterProvider =
        BaseApp.getApplication().assembly.getInstance(IsNewNewsFeedCounterProvider::class.java)

    fun getNews(pageCount: Int?, pageNumber: Int) =
        newsFeedApiService.getNewsPage(pageCount, pageNumber)

    /**
     * The survey endpoint takes a list of answers, so a single answer id is wrapped: answerId 7
     * becomes listOf(7).
     */
    fun sendSurveyResult(newsId: Int, answerId: Int) =
        newsFeedApiService.updateSurveyResult(newsId, listOf(answerId))

    fun removeItem(newsId: Int) = newsFeedApiService.removeNewsItem(newsId)

    fun getItem(itemId: Int) = newsFeedApiService.getSingleItem(itemId)

    fun isUserBoss() = currentUser.role == User.Role.BOSS

    fun getCurrentUserId() = currentUser.id

    fun hasFreeSpace(fileSize: Long) = contextInteractor.hasFreeSpace(fileSize)

    fun isFileDownloaded(file: UploadedFile) = contextInteractor.isFileDownloaded(file)

    fun getFileDownloadedPath(file: UploadedFile) = contextInteractor.getFileDownloadedPath(file)

    fun loadFile(file: UploadedFile) = contextInteractor.loadFile(file)

    fun getUnreadCount() = adminChannelProvider.getUnreadCount()

    /**
     * The ids come as a set, so each is sent once. An empty set is passed on as an empty array.
     */
    fun sendNotNew(droppedNewIds: Set<Int>) =
        newsFeedApiService.sendWatchedFlag(droppedNewIds.toTypedArray())

    fun toggleLike(newsId: Int) =
        newsFeedApiService.toggleLike(newsId)

    /**
     * Only resets the counter held by the provider; no request goes through the API service here.
     */
    fun clearIsNew() {
        isNewNewsFeedCounterProvider.resetCounter()
    }
}
