/*
 * Backs a list screen of feedback items, with a toolbar and a complaint flow. The presenter pushes
 * data in through setData and addAll, which forward to the adapter. The lazily built
 * ScrollDownPagination wraps the presenter and is handed to the adapter in createAdapter, so the
 * adapter's last-row trigger and resetPage act on one shared instance. A long-press style action
 * runs through showActionsDialog, then showComplainDialog, then back to the presenter.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import android.view.View
import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.BottomSheetDialogBuilder
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.adapter.AssessmentsAndReviewsAdapter
import javax.inject.Inject

class AssessmentsAndReviewsView
@Inject
constructor(
    @IsTablet val isTablet: Boolean,
    private val complainFeature: ComplainFeatureApi
) : ElberexListView<AssessmentsAndReviewsPresenter, AssessmentsAndReviewsAdapter>() {

    private val toolbar: ElberexToolbar by lazy { root.findViewById(R.id.toolbar) }
    // Created on first access from createAdapter or resetPage, so presenter must already be set by
    // then; both callers then share this one object.
    private val scrollDownListener by lazy {
        ScrollDownPagination(presenter)
    }

    override fun createAdapter(): AssessmentsAndReviewsAdapter {
        return AssessmentsAndReviewsAdapter(scrollDownListener, presenter)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_assessments_and_reviews_frame
    }

    // On tablets the screen reports itself transparent, and bindView then closes it when the root
    // is tapped.
    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun bindView(view: View) {
        super.bindView(view)

        list.run {
            setHasFixedSize(false)
            // With no animator, ranges inserted by addData and full resets by setData appear
            // without item animations.
            itemAnimator = null
            addItemDecoration(
                StubLineDecorator(this@AssessmentsAndReviewsView.context)
            )
        }

        toolbar.run {
            this.title = this@AssessmentsAndReviewsView.context.resources.getString(R.string.common_review_ratings_and_reviews_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { presenter.back() }
        }

        if (isTablet) {
            root.setOnClickListener { presenter.back() }
        }
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    // Reset must run before onScrollIsDown so the request starts from a cleared paging state
    // rather than continuing the old one.
    fun resetPage() {
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }

    fun addAll(list: List<FeedbackAndMeta>) {
        adapter.addData(list)
    }

    fun setData(list: List<FeedbackAndMeta>) {
        adapter.setData(list)
    }

    // The sheet has a single button, and the click handler ignores both arguments, so any
    // selection opens the complaint dialog.
    fun showActionsDialog(programId: Int, userId: Int) {
        BottomSheetDialogBuilder()
            .button(context.getString(R.string.common_ugc_complain), null, "negative")
            .show(root) { _, _ ->
                showComplainDialog(programId, userId)
            }
    }

    private fun showComplainDialog(programId: Int, userId: Int) {
        complainFeature.complainDialog(
            "learning_programs",
            programId,
            "review",
            userId,
        ) {
            // After the complaint is sent, the presenter gets the user's id and then the adapter's
            // live backing list, not a copy, so it can check the rows already shown.
            presenter.complainContent(userId)
            presenter.validateComplainContent(adapter.getItemList())
        }.create(context)?.show()
    }
}
