/*
 * Draws one result category as an arc diagram with up to four labelled counts, laid out by the
 * TestType fixed when the holder is created. onBind picks a title. If a filter left nothing it
 * shows a placeholder; otherwise it sets section visibility for the type, draws the arc with
 * initData, sets the labels and fills the counts. Every bind then writes the pass percentage.
 * EVENTS draws four sectors and uses the extra approved column, while other types draw three and
 * blank that column.
 */
package com.elberex.profile.screens.dashboard.adapter.myresults

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintHelper
import com.elberex.core.R
import com.elberex.core.string
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.view.results_widget.ResultData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class MyResultsItemHolder(
    val view: View,
    private val testType: TestType,
    val clickListener: DashboardAdapter.WidgetClickListener
) : CommonWidgetHolder<ResultData>(view) {

    private val arc = view.findViewById<ArcSectorDiagram>(R.id.arc)
    private val failed = view.findViewById<View>(R.id.failed_layout)
    private val reviewLayout = view.findViewById<View>(R.id.review_layout)

    private val notStartedCount = view.findViewById<TextView>(R.id.not_started_count)
    private val failedCount = view.findViewById<TextView>(R.id.failed_count)
    private val passedCount = view.findViewById<TextView>(R.id.passed_count)
    private val approvedCount = view.findViewById<TextView>(R.id.approved_count)
    private val titleLeftView = view.findViewById<TextView>(R.id.title)
    private val titleRightView = view.findViewById<TextView>(R.id.title_additional)
    private val notStartedLabel = view.findViewById<TextView>(R.id.not_started_count_label)
    private val approvedLabel = view.findViewById<TextView>(R.id.approved_count_label)
    private val failedLabel = view.findViewById<TextView>(R.id.failed_count_label)
    private val passedLabel = view.findViewById<TextView>(R.id.passed_count_label)
    private val contentLayout = view.findViewById<ConstraintHelper>(R.id.content_layout)
    private val isFilteredView = view.findViewById<View>(R.id.filtered_out)

    init {
        view.setOnClickListener {
            // actualData is read when the click happens, so a recycled holder reports the item it
            // currently shows.
            clickListener.onWidgetClick("results", null, actualData)
        }
    }

    /**
     * The arc is scaled to the sum of the drawn counts only. With notStarted 2, fail 1, success 3
     * and participated 4, EVENTS gets 10, and any other type gets 6.
     */
    private fun initData(notStarted: Int, fail: Int, success: Int, participated: Int){
        val maxCount = notStarted + fail + success + if (testType == TestType.EVENTS) participated else 0
        arc.setMaxCount(maxCount.toFloat())
        val context = view.context

        if (testType == TestType.EVENTS){
            // In the EVENTS sectors, success takes the not_started colour and participated takes
            // the correct colour. This matches onBind, which shows participated in passedCount and
            // success in approvedCount.
            val values = arrayListOf(
                SectorItem(context, R.color.appointed, notStarted),
                SectorItem(context, R.color.not_started, success),
                SectorItem(context, R.color.wrong, fail),
                SectorItem(context, R.color.correct, participated)
            )

            arc.setValues(values, true)
        } else {
            // Other types draw three sectors; participated is left out of the arc and out of
            // maxCount.
            val values = arrayListOf(
                SectorItem(context, R.color.appointed, notStarted),
                SectorItem(context, R.color.wrong, fail),
                SectorItem(context, R.color.correct, success),
            )

            arc.setValues(values, true)
        }
    }

    override fun onBind(actualData: ResultData) {
        super.onBind(actualData)

        // Only tests, interviews and all use fixed string resources. Other types, including
        // learning_items and events, show the entry's moduleName.
        val title = when(actualData.type){
            "tests" -> view.context.getString(R.string.common_tests_text)
            "interviews" -> view.context.getString(R.string.common_surveys_text)
            "all" -> view.context.getString(R.string.myresults_stat_total_title_text)
            else -> actualData.moduleName
        }

        val assigned = actualData.amount.notStarted
        val fail = actualData.amount.fail
        val approved = actualData.amount.success
        val participated = actualData.amount.participated

        val total = actualData.amount.total

        // The placeholder appears only when the filter emptied the entry and total is 0. An
        // unfiltered zero total still draws the content with zero counts. INVISIBLE keeps the
        // content's space, so the card does not change size.
        if ((actualData.isEmptyByFilter && total == 0)){
            isFilteredView.visibility = View.VISIBLE
            contentLayout.visibility = View.INVISIBLE
            failed.visibility = View.GONE
            reviewLayout.visibility = View.GONE
        } else {
            isFilteredView.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE

            // LEARNING_PROGRAMS, ALL and TESTS take the else branch. Only EVENTS shows the review
            // section, and only INTERVIEWS hides the failed section.
            when (testType) {
                TestType.INTERVIEWS -> {
                    failed.visibility = View.GONE
                    reviewLayout.visibility = View.GONE
                }
                TestType.EVENTS -> {
                    reviewLayout.visibility = View.VISIBLE
                    failed.visibility = View.VISIBLE
                }
                else -> {
                    reviewLayout.visibility = View.GONE
                    failed.visibility = View.VISIBLE
                }
            }

            initData(assigned, fail, approved, participated)
            setLabels(testType)

            // Each branch must agree with setLabels. Outside EVENTS, approvedCount is cleared just
            // as its label is, so no value from an earlier EVENTS bind can remain.
            if (testType == TestType.EVENTS) {
                notStartedCount.text =  assigned.toString()
                failedCount.text = fail.toString()
                passedCount.text = participated.toString()
                approvedCount.text = approved.toString()
            } else {
                notStartedCount.text = assigned.toString()
                failedCount.text = fail.toString()
                passedCount.text = approved.toString()
                approvedCount.text = ""
            }
        }

        titleLeftView.text = title
        // This uses amount.total, not the sum of the shown counts, and integer division truncates.
        // For example, success 3 with total 12 gives 25. A zero total gives 0, which avoids
        // dividing by zero. It is also written in the filtered state.
        titleRightView.text = ", " + itemView.context.string(
            R.string.myresults_section_pass_percentage_material_text,
            if (total == 0) 0 else approved * 100 / total
        )
    }

    /**
     * Called from onBind after initData. Label text has to stay in step with the count mapping
     * there.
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

    /**
     * Created only by MyResultsAdapter from the view-type code. Besides its title, INTERVIEWS
     * differs only in hiding the failed section.
     */
    enum class TestType{
        TESTS,
        INTERVIEWS,
        LEARNING_PROGRAMS,
        EVENTS,
        ALL
    }
}
