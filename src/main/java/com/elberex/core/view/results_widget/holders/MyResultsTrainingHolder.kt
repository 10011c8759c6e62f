/*
 * Draws one results card for a ResultData: a title, an arc diagram and labelled counts. The
 * TestType fixed at construction decides which sectors, labels and count rows appear. Events show
 * the review layout and four counts, interviews hide the failed and review layouts, and other
 * types show only the failed layout. refreshState rebuilds the whole card on each call and
 * switches to a filtered-out placeholder when a filter leaves nothing.
 */
package com.elberex.core.view.results_widget.holders

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintHelper
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.view.results_widget.ResultData
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyResultsTrainingHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>, private val testType: TestType,
): ScreenViewHolder<ResultData, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    init {
        // The lambda reads actualData at click time, so it sends the data of the last bind.
        itemView.setOnClickListener{
            presenter.onWidgetClick("results", null, actualData)
        }
    }

    /**
     * Each view is looked up once, when the holder is created.
     */
    private val arc: ArcSectorDiagram = itemView.findViewById(R.id.arc)
    private val failed: View  = itemView.findViewById(R.id.failed_layout)
    private val reviewLayout: View = itemView.findViewById(R.id.review_layout)
    private val notStartedCount: TextView = itemView.findViewById(R.id.not_started_count)
    private val failedCount: TextView = itemView.findViewById(R.id.failed_count)
    private val passedCount: TextView = itemView.findViewById(R.id.passed_count)
    private val approvedCount: TextView = itemView.findViewById(R.id.approved_count)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val notStartedLabel: TextView = itemView.findViewById(R.id.not_started_count_label)
    private val approvedLabel: TextView = itemView.findViewById(R.id.approved_count_label)
    private val failedLabel: TextView = itemView.findViewById(R.id.failed_count_label)
    private val passedLabel: TextView = itemView.findViewById(R.id.passed_count_label)
    private val contentLayout: ConstraintHelper = itemView.findViewById(R.id.content_layout)
    private val isFilteredView: View = itemView.findViewById(R.id.filtered_out)

    /**
     * MyResultsAdapter picks this from the item's view type, and it stays fixed for the holder's
     * life.
     */
    enum class TestType {
        TESTS,
        INTERVIEWS,
        LEARNING_PROGRAMS,
        EVENTS,
        ALL
    }

    private fun initData(
        overall: Int,
        fail: Int,
        success: Int,
        participated: Int,
    ) {
        // The maximum is the sum of the drawn counts, so the sectors fill the whole arc. For
        // example events 2+1+3+4 give a maximum of 10; other types leave out participated.
        arc.setMaxCount((overall + fail + success + if (testType == TestType.EVENTS) participated else 0).toFloat())
        // Events draw four sectors in the order overall, success, fail, participated, with success
        // in the not_started colour. Other types draw overall, fail and success.
        if (testType == TestType.EVENTS) {
            arc.setValues(
                arrayListOf(
                    SectorItem(itemView.context, R.color.appointed, overall),
                    SectorItem(itemView.context, R.color.not_started, success),
                    SectorItem(itemView.context, R.color.wrong, fail),
                    SectorItem(itemView.context, R.color.correct, participated),
                ),true
            )
        } else {
            arc.setValues(
                arrayListOf(
                    SectorItem(itemView.context, R.color.appointed, overall),
                    SectorItem(itemView.context, R.color.wrong, fail),
                    SectorItem(itemView.context, R.color.correct, success),
                ),
                true
            )
        }
    }

    override fun refreshState(actualData: ResultData) {
        val amount = actualData.amount
        // Named types use fixed strings. Any other type, including events and learning_items,
        // takes moduleName, which must then be non-null or the !! throws.
        var title = when (actualData.type) {
            "all" -> itemView.context.getString(R.string.myresults_stat_total_title_text)
            "tests" -> itemView.context.getString(R.string.common_tests_text)
            "interviews" -> itemView.context.getString(R.string.common_surveys_text)
            else -> actualData.moduleName!!
        }
        // The placeholder shows only when a filter emptied the item and its total is zero. The
        // content turns INVISIBLE rather than GONE, so it keeps its space.
        if (actualData.isEmptyByFilter && amount.total == 0) {
            isFilteredView.visibility = View.VISIBLE
            contentLayout.visibility = View.INVISIBLE
            failed.visibility = View.GONE
            reviewLayout.visibility = View.GONE
        } else {
            if (actualData.showTotalCount) {
                // For example, a title Tests with a total of 7 becomes Tests, 7.
                title += ", ${amount.total}"
            }
            isFilteredView.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE
            when (testType) {
                TestType.EVENTS -> {
                    reviewLayout.visibility = View.VISIBLE
                    failed.visibility = View.VISIBLE
                }
                TestType.INTERVIEWS -> {
                    failed.visibility = View.GONE
                    reviewLayout.visibility = View.GONE
                }
                else -> {
                    reviewLayout.visibility = View.GONE
                    failed.visibility = View.VISIBLE
                }
            }
            // notStarted fills the overall slot, so the first sector is the not-started share.
            initData(amount.notStarted, amount.fail, amount.success, amount.participated)
            setLabels(testType)
            // For events, the passed row shows participated and the approved row shows success,
            // matching the captions from setLabels. Other types blank the approved row.
            if (testType == TestType.EVENTS) {
                notStartedCount.text = amount.notStarted.toString()
                failedCount.text = amount.fail.toString()
                passedCount.text = amount.participated.toString()
                approvedCount.text = amount.success.toString()
            } else {
                notStartedCount.text = amount.notStarted.toString()
                failedCount.text = amount.fail.toString()
                passedCount.text = amount.success.toString()
                approvedCount.text = ""
            }
        }
        // The title is set in both branches, so a filtered-out card still shows its plain title
        // without a count.
        titleView.text = title
    }

    /**
     * Sets the four captions to match the counts written in refreshState. The non-events branch
     * clears the approved caption along with its count.
     */
    fun setLabels(type: TestType) {
        when (type) {
            TestType.EVENTS -> {
                notStartedLabel.setText(R.string.myteam_events_under_consideration_shortened_text)
                approvedLabel.setText(R.string.myteam_events_approved_shortened_text)
                failedLabel.setText(R.string.myteam_events_missed_text)
                passedLabel.setText(R.string.myteam_events_participated_text)

            }

            else -> {
                notStartedLabel.setText(R.string.common_assigned_lowcase_text)
                approvedLabel.text = ""
                failedLabel.setText(R.string.common_failed_many_lowcase_text)
                passedLabel.setText(R.string.common_passed_many_lowcase_text)
            }
        }
    }

}
