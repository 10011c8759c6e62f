/*
 * Drives the news feed list screen. It loads pages of news through the interactor on an IO thread,
 * maps them to display items and hands them to the view. User actions such as like, remove, survey
 * answer, file open or download and comments become interactor calls or router navigation. Every
 * RxJava subscription is registered with addDisposable. The presenter subscribes itself to the
 * news event bus when the view is created, so later events about a single item cause only that row
 * to be refetched or adjusted.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.screens.IsNewListener
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.news_feed.adapter.NewsDisplayItem
import com.elberex.message_chat.screens.news_feed.data.NewsCommentsChanged
import com.elberex.message_chat.screens.news_feed.data.NewsCommentsReaded
import com.elberex.message_chat.screens.news_feed.data.NewsEventBus
import com.elberex.message_chat.screens.news_feed.data.NewsUpdatedEvent
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class NewsFeedPresenter @Inject constructor(
        private val analyticsService: MessagesAnalyticService,
        private val eventBus: NewsEventBus)
    : ListPresenter<MessagesChatAndroidRouter, NewsFeedView, NewsFeedInteractor, ScreenArguments>(),
        AppEventListener, OnRequestPageListener {

    private var isNewListener: IsNewListener? = null
    private val appEventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    /**
     * Ids of news items reported as seen. The set collapses repeated ids and only grows, so each
     * saveNotNewIds call sends every id collected so far.
     */
    private val droppedNewIds = mutableSetOf<Int>()

    override fun viewCreated() {
        super.viewCreated()
        analyticsService.sendNewsTabOpenEvent()
        // Registering here is what routes NewsUpdatedEvent, NewsCommentsChanged and
        // NewsCommentsReaded to onEvent.
        eventBus.addListener(this)
    }

    override fun showed() {
        super.showed()
        // FAB visibility is set from the interactor's boss flag on every show, before refresh
        // reloads the feed.
        if (interactor.isUserBoss()) {
            view.showFab()
        } else {
            view.hideFab()
        }
        refresh()
    }

    /**
     * Loads one page of the feed. Page 1 replaces the list and later pages append to it. The
     * callback is told the list is finished when page equals the server's pagesCount: page 3 of 3
     * reports true, and page 2 of 3 reports false.
     */
    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        val single = interactor.getNews(null, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
        addDisposable(single.subscribe { news, error ->
            if (error != null) {
                // When the first page fails, the old list is cleared and the FAB hidden so stale
                // items are not shown. When a later page fails, the items already loaded are kept.
                if (page == 1) {
                    view.setData(emptyList())
                    view.hideFab()
                }
                onLoadCallback.onLoadPageError()
                view.showNetworkError()
            } else {
                // If the response has no success payload, neither the view nor onLoadCallback is
                // touched.
                news?.success?.also {
                    val pagesCount = it.meta.pagesCount
                    val displayItems = it.news.map {item ->
                        with(item) {
                            // The fourth argument is always false here, and the last one is true
                            // for items whose owner id matches the current user id.
                            NewsDisplayItem(
                                id,
                                owner,
                                body,
                                false,
                                isNew,
                                createdAt,
                                updatedAt,
                                editedAt,
                                views, likes, isLiked, comments, newComments, owner.id == interactor.getCurrentUserId()
                            )
                        }
                    }
                    if (page == 1) {
                        view.setData(displayItems)
                    } else {
                        view.addAll(displayItems)
                    }
                    // This only shows the FAB and never hides it; for non-boss users it was
                    // already hidden in showed.
                    if (interactor.isUserBoss()) {
                        view.showFab()
                    }
                    onLoadCallback.onLoadPageFinished(page == pagesCount)
                }
            }
        })
    }

    private fun clearIsNew() {
        interactor.clearIsNew()
    }

    fun setIsNewListener(listener: IsNewListener) {
        this.isNewListener = listener
    }

    override fun onRefresh() {
        refresh()
    }

    fun scrollToCurrent(position: Int) {
        view.scrollToCurrent(position)
    }

    fun onCreateItemClick() {
        // Passes -1 for both id and position, unlike onEditItemClick, which passes a real item id
        // and list position.
        router.startEditScreen(-1, -1)
    }

    fun onRemoveItemClick(pos: Int, itemId: Int) {
        val single = interactor.removeItem(itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
        addDisposable(single.subscribe { base, error ->
            when {
                error != null -> view.showRemoveItemError()
                // The row is removed by the position captured at click time, and only after the
                // server call returns a non-null result.
                base != null -> view.removeItemfromList(pos)
            }

        })
    }

    fun onEditItemClick(itemId: Int, position: Int) {
        router.startEditScreen(itemId, position)
    }

    fun onSurveyAnswerClick(displayItem: NewsDisplayItem, answerId: Int, adapterPosition: Int) {
        analyticsService.sendNewsSurveyAnswerClickEvent()
        val single = interactor.sendSurveyResult(displayItem.id, answerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
        addDisposable(single.subscribe { displayedItem, error ->
            when {
                error != null -> view.showNetworkError()
                displayedItem?.success != null -> {
                    // The clicked display item is changed in place with the returned body and its
                    // derived fields are recomputed. Only that adapter position is then redrawn.
                    displayItem.body = displayedItem.success!!.body
                    displayItem.updateFields()
                    view.updateView(adapterPosition)
                }
            }
        })
    }

    fun onShowImageClick(image: UploadedFile) {
        analyticsService.sendNewsImageShowEvent()
        router.startFullImageScreen(Image(image.url))
    }

    /**
     * Clears the new flags through the interactor, then asks the view to reset paging. Used both
     * when the screen is shown and on pull-to-refresh.
     */
    private fun refresh() {
        clearIsNew()
        view.resetPage()
    }

    fun onFileItemClick(file: UploadedFile) {
        // A file that is already downloaded is opened from its local path. Otherwise the download
        // branch runs, which first checks free space.
        if (interactor.isFileDownloaded(file)) {
            analyticsService.sendNewsDocOpenEvent()
            view.openFile(interactor.getFileDownloadedPath(file))
        } else {
            analyticsService.sendNewsDocDownloadEvent()
            onDownloadClick(file)
        }
    }

    private fun onDownloadClick(file: UploadedFile) {
        if (!interactor.hasFreeSpace(file.size)) {
            view.showNoFreeSpaceError()
            return
        }
        // The view is asked to save the file; this method does not call the interactor's loadFile
        // itself.
        view.saveToLocalStorage(file)
    }

    fun onDownload(file: UploadedFile) {
        // Only the observing thread is set here, and results are delivered on the main thread.
        val single = interactor.loadFile(file)
            .observeOn(AndroidSchedulers.mainThread())
        addDisposable(single.subscribe { _, error ->
            if (error == null) view.showSuccessDownload() else view.showNetworkError()
        })
    }

    fun onCollapceCardClick() {
        analyticsService.sendNewsItemCollapseEvent()
    }

    fun onExpandCardClick() {
        analyticsService.sendNewsItemExpandEvent()
    }

    fun onCommentClick(newsId: Int, position: Int, hasNewComments: Boolean) {
        analyticsService.sendViewCommentsClickEvent()
        router.startNewsCommetsScreen(newsId, position, hasNewComments)
    }

    fun onLikeClick(id: Int, callback: () -> Unit) {
        analyticsService.sendLikeClickEvent()
        val single = interactor.toggleLike(id).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        addDisposable(single.subscribe { base, error ->
            if (error != null || base!!.error != null)
                view.showNetworkError()
            else if (base.success != null)
                callback()
        })
    }

    fun saveNotNewIds(listIds: List<Int>) {
        droppedNewIds.addAll(listIds)
        // The request is skipped when no ids have been collected, and both its success and its
        // error are ignored.
        if (droppedNewIds.isNotEmpty()) {
            addDisposable(interactor.sendNotNew(droppedNewIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, {}))
        }
    }

    /**
     * Refetches one item by id and replaces the row at the given position. It is used for events
     * raised after the item or its comments changed on another screen.
     */
    private fun updateSingleItem(position: Int, id: Int) {
        val single = interactor.getItem(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addDisposable(single.subscribe { base, error ->
            if (error != null || base!!.error != null) {
                view.showNetworkError()
            }
            else if (base.success != null) {
                val item = base.success.run {
                    NewsDisplayItem(this.id, owner, body, false, isNew, createdAt, updatedAt, editedAt,
                            views, likes, isLiked, comments, newComments)
                }
                view.updateSingleItem(item, position)
            }
        })
    }

    override fun onEvent(event: AppEvent) {
        when (event) {
            is NewsUpdatedEvent -> {
                updateSingleItem(event.itemPosition, event.itemId)
            }

            is NewsCommentsChanged -> {
                updateSingleItem(event.itemPosition, event.itemId)
            }

            is NewsCommentsReaded -> {
                // Read comments need no refetch; only the new-comments marker at that position is
                // cleared in the view.
                view.dropNewComments(event.position)
            }
        }
    }
}
