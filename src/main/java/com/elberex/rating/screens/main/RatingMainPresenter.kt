package com.elberex.rating.screens.main

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.data.beans.Rating
import com.elberex.rating.screens.main.holders.RatingItem
import com.elberex.rating.services.dtos.Meta
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.math.max

/**
 * The rating leaderboard: first the page around the signed-in user, then pages above and below as
 * the list is scrolled to a loading row. Pages hold at most [PAGE_SIZE] rows, so the adapter keeps
 * a window of one page while paging.
 */
class RatingMainPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler,
    @IsTablet private val isTablet: Boolean
) : ListPresenter<RatingAndroidRouter, RatingMainAndroidView, RatingMainInteractor, ScreenArguments>() {

    private var isLoading = false

    override fun viewCreated() {
        super.viewCreated()
        load()
    }

    override fun onRefresh() {
        load()
    }

    fun onSyncClick() {
        load()
    }

    fun onConditionsClick() {
        router.startConditionsScreen(interactor.ratingId)
    }

    fun onDetalizationClick(ratingId: Int, userId: Int) {
        if (isTablet) {
            view.selectUser(userId)
        }
        router.startDetalizationScreen(userId)
    }

    /** The first row shown is [rating]: loads the rows above it. */
    fun onScrolledToTop(rating: Rating) {
        val end = rating.order - 1
        if (isLoading || end <= 0) return
        val offset = max(0, end - PAGE_SIZE)
        loadPage(offset, end - offset, SELECT_TOP)
    }

    /** The last row shown is [rating]: loads the rows below it. */
    fun onScrolledToBottom(rating: Rating) {
        if (isLoading) return
        loadPage(rating.order, PAGE_SIZE, SELECT_BOTTOM)
    }

    /** Loads the page around the signed-in user and puts it in place of the list. */
    private fun load() {
        if (!interactor.isOnline) {
            view.showToastNetworkError()
            return
        }
        loadPage(null, PAGE_SIZE, SELECT_ALL)
    }

    private fun loadPage(offset: Int?, limit: Int, selectType: Int) {
        isLoading = true
        addDisposable(
            interactor.getRating(offset, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .doOnSubscribe { if (selectType == SELECT_ALL) view.fadeInProgress() }
                .doFinally {
                    isLoading = false
                    if (selectType == SELECT_ALL) view.fadeOutProgress()
                }
                .subscribe({ pair -> showPage(pair.left, pair.right, selectType) }, {
                    if (interactor.isOnline) view.showToastErrorLoading() else view.showToastNetworkError()
                })
        )
    }

    private fun showPage(meta: Meta, ratings: List<Rating>, selectType: Int) {
        if (ratings.isEmpty()) {
            if (selectType == SELECT_ALL) {
                view.setUpRating(emptyList(), SELECT_ALL)
                view.hideConditions()
            }
            return
        }
        view.setUpRating(ratings.map { RatingItem.rating(it) }, selectType)
        // A page above pushes rows out at the bottom and a page below pushes rows out at the top.
        val hasAbove = when (selectType) {
            SELECT_BOTTOM -> true
            else -> meta.offset > 0
        }
        val hasBelow = when (selectType) {
            SELECT_TOP -> true
            else -> meta.offset + ratings.size < meta.total
        }
        if (hasAbove) view.showTopLoading()
        if (hasBelow) view.showBottomLoading()

        if (selectType == SELECT_ALL) {
            val userId = interactor.currentUserId
            val isListed = ratings.any { it.userId == userId }
            if (isTablet) {
                view.hideConditions()
                if (isListed) onDetalizationClick(interactor.ratingId, userId)
            } else {
                view.showConditions()
            }
            if (isListed) view.scrollToPosition(userId)
        }
    }

    companion object {
        const val PAGE_SIZE = 50

        /** Merge modes of RatingAdapter.set. */
        private const val SELECT_TOP = 0
        private const val SELECT_BOTTOM = 1
        private const val SELECT_ALL = 2
    }
}
