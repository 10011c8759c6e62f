/*
 * Adapter that renders feedback rows from its own mutable list, with position 0 shown as an
 * assessments header and every later position as a review. Binding the last row calls the
 * down-scroll listener, which is how more pages get requested. addData appends with a range
 * notification, while setData replaces everything and redraws the whole list.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews.adapter

import android.view.ViewGroup
import com.elberex.core.services.OnDownScrollListener
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.AssessmentsAndReviewsPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import javax.inject.Inject

class AssessmentsAndReviewsAdapter @Inject constructor(
    private val downScrollListener: OnDownScrollListener,
    presenter: AssessmentsAndReviewsPresenter
) : ListAdapter<AssessmentsAndReviewsPresenter, FeedbackAndMeta, ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>>(presenter) {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }

    private var data: MutableList<FeedbackAndMeta> = mutableListOf()

    fun addData(items: List<FeedbackAndMeta>) {
        // Example: with 10 rows and 5 new ones, the adapter is told 5 items were inserted starting
        // at index 10.
        val start = data.size
        data.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun setData(items: List<FeedbackAndMeta>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter>, position: Int) {
        super.onBindViewHolder(holder, position)

        // Example: with 20 rows, binding position 19 fires the listener. An empty list binds
        // nothing and so never fires it.
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: AssessmentsAndReviewsPresenter
    ): ScreenViewHolder<FeedbackAndMeta, AssessmentsAndReviewsPresenter> {
        return when (type) {
            TYPE_HEADER -> {
                val view = inflateView(parent, R.layout.item_assessments)
                AssessmentsHolder(view, presenter)
            }
            else -> {
                val view = inflateView(parent, R.layout.item_review)
                ReviewHolder(view, presenter)
            }
        }
    }

    override fun getItem(position: Int): FeedbackAndMeta {
        return data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Returns the backing list itself, so any change the caller makes alters the adapter's data
     * without a notify call.
     */
    fun getItemList() = data

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            // The position is compared with the constant 0, so only the first row is a header,
            // whatever its content.
            TYPE_HEADER -> TYPE_HEADER
            else -> TYPE_ITEM
        }
    }
}
