/*
 * Displays statistics for one program: its start and report dates, material name, image, deadline
 * progress and a button that passes clicks to the presenter. The presenter drives the screen by
 * calling the public setters. bindView only hides the tires layout and wires the button. Each
 * child view is looked up from root on first access, so the setters work only once the layout has
 * been inflated. Dates arrive as seconds and are shown as day.month.year. A missing date shows a
 * hint string instead.
 */
package com.elberex.results.screens.program_statistic

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.color
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.results.R
import com.elberex.screens.android.screen.base.AndroidView
import io.noties.markwon.SpannableBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProgramStatisticView: AndroidView<ProgramStatisticPresenter>() {

    /**
     * One formatter is shared by both date setters, so start and report dates always use the same
     * pattern in the device locale.
     */
    private val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    /**
     * Lazy lookup runs findViewById once, on first use after root exists, and caches the result.
     */
    private val tiresLayout: LinearLayout by lazy { root.findViewById<LinearLayout>(R.id.tires_layout) }

    private val openLearningItemBtn: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.nav_training) }

    private val startDate: TextView by lazy { root.findViewById<TextView>(R.id.start_date) }

    private val reportDate: TextView by lazy { root.findViewById<TextView>(R.id.report_date) }

    private val materialName: TextView by lazy { root.findViewById<TextView>(R.id.material_name) }

    private val image: ElberexImageComponentView by lazy { root.findViewById<ElberexImageComponentView>(R.id.image) }

    private val deadline: TextView by lazy { root.findViewById<TextView>(R.id.deadline) }

    override fun bindView(view: View) {
        tiresLayout.visibility = View.GONE
        // Default label; setBtnText can replace it later with presenter-supplied text.
        openLearningItemBtn.setText(R.string.myresults_goto_learning_journey_button_text_copy)
        openLearningItemBtn.setOnClickListener {
            presenter.onGoToProgramClick()
        }
    }

    fun setBtnText(text: String) {
        openLearningItemBtn.setText(text)
    }

    override fun getTitle(): String? {
        return context.string(R.string.myresults_section_title)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_program_details
    }

    /**
     * Date expects milliseconds, so seconds are multiplied by 1000 as a Long before formatting.
     */
    fun setStartDate(seconds: Long) {
        startDate.text = format.format(Date(seconds * 1000))
    }

    fun showNoStartDate() {
        startDate.text = context.string(R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setEndDate(seconds: Long) {
        reportDate.text = format.format(Date(seconds * 1000))
    }

    fun showNoEndDate() {
        reportDate.text = context.string(R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setName(value: String) {
        materialName.setText(value)
    }

    fun setImage(value: Image?) {
        image.setImage(value)
    }

    /**
     * Makes the field visible on every call. For example, percent 40 with text "Overdue" and a
     * color gives "40%, overdue": "40%, " in the section_text color and the lowercased status in
     * the given color resource.
     */
    fun setDeadline(percent: Int, deadlineInfo: StatusStringWithTextComponent?) {
        deadline.visible()
        // If deadlineInfo is present but its color is null, the percent-only text is shown, as when
        // deadlineInfo is absent.
        deadlineInfo?.color?.let { color ->
            deadline.text = SpannableBuilder().append(
                "$percent%, ",
                ForegroundColorSpan(context.color(R.color.section_text))
            ).append(
                deadlineInfo.text.toString().lowercase(Locale.getDefault()),
                ForegroundColorSpan(context.color(color))
            ).spannableStringBuilder()
        } ?: deadline.setText(
            SpannableBuilder().append(
                "$percent%",
                ForegroundColorSpan(context.color(R.color.section_text))
            ).spannableStringBuilder()
        )
    }

    fun showConnectionError() {
        // The message resource comes from the learning_programs module and is shown long, anchored
        // to this screen's root.
        Notifier.notify(
            root,
            com.elberex.learning_programs.R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }
}
