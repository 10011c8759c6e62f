/*
 * Renders the description bottom sheet. Each show or hide method toggles the visibility of one
 * section and fills its text, and DescriptionDetailsPresenter calls these methods as it reads the
 * program's components. Tags are shown through a chips adapter in a left-aligned flow layout set
 * up in bindView. The reviews text view is shared by the review-count mode and the change-mark
 * mode, and its click listener sends taps back to the matching presenter handler.
 */
package com.elberex.learningprograms.screens.description

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.quantityString
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier
import com.elberex.core.toMarkDown
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.Alignment
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.learning_programs.R

import javax.inject.Inject

class DescriptionDetailsView @Inject constructor(val deepLinkHandler: DeepLinkHandler) :
    BottomSheetView<DescriptionDetailsPresenter>() {

    /**
     * Lazy, so the presenter is read as the chip listener when bindView first touches the adapter,
     * not at construction.
     */
    private val tagsAdapter: ChipsAdapter<DescriptionDetailsPresenter> by lazy { ChipsAdapter(presenter) }
    private val moreTags: RecyclerView by bind(R.id.more_tags)
    private val descriptionContainer: LinearLayout by bind(R.id.description_container)
    private val moreDescription: TextView by bind(R.id.more_description)
    private val moreTakeTo: TextView by bind(R.id.more_take_to)
    private val moreTitle: TextView by bind(R.id.more_title)
    private val moreRewards: TextView by bind(R.id.more_rewards)
    private val moreOffline: TextView by bind(R.id.more_offline)
    private val moreNecessary: TextView by bind(R.id.more_necessary)
    private val marksAndReviewsContainer: LinearLayout by bind(R.id.marks_and_reviews_container)
    private val averageScore: TextView by bind(R.id.average_score)
    private val reviewsContainer: LinearLayout by bind(R.id.reviews_container)
    private val reviewsView: TextView by bind(R.id.reviews)

    override fun bindView(view: View) {
        moreTags.adapter = tagsAdapter
        // The flow layout wraps chips onto new lines, aligned left; auto-measure lets the
        // RecyclerView size itself to its content.
        val manager = FlowLayoutManager()
        manager.setAlignment(Alignment.LEFT)
        manager.setAutoMeasureEnabled(true)
        moreTags.layoutManager = manager
    }

    override fun isTransparent() = true

    override fun getLayoutId() = R.layout.screen_description

    fun showTags(list: List<ComponentData>) {
        moreTags.visibility = View.VISIBLE
        // Replaces the adapter's items; an empty list still leaves the RecyclerView visible.
        tagsAdapter.set(list)
    }

    fun hideTags() {
        moreTags.visibility = View.GONE
    }

    fun showDescription(description: String) {
        descriptionContainer.visibility = View.VISIBLE
        // The description is rendered as markdown, and the callback handed to toMarkDown calls
        // presenter.back().
        moreDescription.toMarkDown(description) {
            presenter.back()
        }
    }

    fun hideDescription() {
        descriptionContainer.visibility = View.GONE
    }

    fun showTakeTo(text: String) {
        moreTakeTo.visibility = View.VISIBLE
        moreTakeTo.text = text
    }

    fun hideTakeTo() {
        moreTakeTo.visibility = View.GONE
    }

    fun setTitleHeader() {
        moreTitle.text = context.getText(R.string.lj_about_journey_title_text)
    }

    fun showMayEarnPoints(text: String) {
        moreRewards.visibility = View.VISIBLE
        moreRewards.text = text
    }

    fun hideMayEarnPoints() {
        moreRewards.visibility = View.GONE
    }

    fun showOffline() {
        moreOffline.visibility = View.VISIBLE
    }

    fun hideOffline() {
        moreOffline.visibility = View.GONE
    }

    fun showNecessarity() {
        moreNecessary.visibility = View.VISIBLE
    }

    fun hideNecessarity() {
        moreNecessary.visibility = View.GONE
    }

    fun showAwerageScore(score: String) {
        marksAndReviewsContainer.visibility = View.VISIBLE
        averageScore.visibility = View.VISIBLE
        // Every dot becomes a comma, so "4.5" shows as "4,5".
        averageScore.text = score.replace(".", ",")
    }

    fun showReviewsCount(reviews: Int) {
        marksAndReviewsContainer.visibility = View.VISIBLE

        reviewsContainer.visibility = View.VISIBLE
        // Assigning paintFlags replaces any other paint flags with underline only.
        reviewsView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // The count serves as both the plural selector and the format argument, so 3 picks the
        // plural form for 3 and inserts 3.
        reviewsView.text = quantityString(context, R.plurals.common_review_d_ratings_text, reviews, *arrayOf(reviews))
        // Setting a click listener makes the view clickable again, so disableReviewsField only
        // takes effect when called after this, as the presenter does.
        reviewsView.setOnClickListener {
            presenter.onReviewsClick()
        }
    }

    fun setUserHasReview() {
        averageScore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_small_filled, 0, 0, 0)
    }

    /**
     * Shares reviewsView with showReviewsCount; whichever runs last decides the text and which
     * presenter handler a tap reaches.
     */
    fun setChangeMark() {
        marksAndReviewsContainer.visibility = View.VISIBLE

        reviewsContainer.visibility = View.VISIBLE
        reviewsView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        reviewsView.text = context.getText(R.string.common_review_change_your_review_button)
        reviewsView.setOnClickListener {
            presenter.onChangeMarkClick()
        }
    }

    fun hideReviewsCount() {
        reviewsContainer.visibility = View.GONE
    }

    /**
     * Only the colour and clickability change; the click listener stays attached.
     */
    fun disableReviewsField() {
        reviewsView.setTextColor(ContextCompat.getColor(context, R.color.headline_text))
        reviewsView.isClickable = false
    }

    fun enableReviewsField() {
        reviewsView.setTextColor(ContextCompat.getColor(context, R.color.links))
        reviewsView.isClickable = true
    }

    fun showNoInternetWarning() {
        // Shows a long-duration notification anchored to the sheet's root view.
        Notifier.notify(root, R.string.common_review_connect_to_internet_see_reviews_error, Notifier.Length.LONG)
    }
}
