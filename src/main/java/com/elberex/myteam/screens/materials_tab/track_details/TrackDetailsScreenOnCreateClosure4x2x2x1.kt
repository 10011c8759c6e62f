/*
 * Fills the list header for one TrackDetailsModel: title, image, progress percent, last-active
 * line and deadline. It is invoked with the header view, looks up each child by id and reads the
 * screen's context and timeHandler, so the screen must have a context when it runs.
 */
package com.elberex.myteam.screens.materials_tab.track_details

import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.setImage
import com.elberex.core.string
import com.elberex.myteam.R
import com.elberex.myteam.data.models.TrackDetailsModel
import com.elberex.myteam.widgets.TrackDetailsDeadlineStringProvider
import com.google.android.material.imageview.ShapeableImageView

internal class TrackDetailsScreenOnCreateClosure4x2x2x1(
    private val track: TrackDetailsModel,
    private val screen: TrackDetailsScreen,
    private val deadlineDictionary: TrackDetailsDeadlineStringProvider
) : (View) -> Unit {

    override fun invoke(view: View) {
        val title = view.findViewById<TextView>(R.id.title)
        val leftCount = view.findViewById<StatusTextView>(R.id.left_count)
        val leftText = view.findViewById<StatusTextView>(R.id.left_text)
        val rightLayout = view.findViewById<View>(R.id.right_layout)
        val image = view.findViewById<ShapeableImageView>(R.id.image)
        val deadlineText = view.findViewById<StatusTextView>(R.id.deadline)
        val lastActiveDate = view.findViewById<TextView>(R.id.last_active_date)

        title.text = track.name

        image.setImage(track.image, R.drawable.ic_material_program_bg)

        image.isVisible = true

        // A lastActive of 0 hides the line. Any other value is shown as a formatted date and time.
        if (track.lastActive != 0) {
            lastActiveDate.text = screen.context.getString(
                R.string.common_last_active_s_at_s_text,
                screen.timeHandler.getFormattedDate(track.lastActive),
                screen.timeHandler.getFormattedTime(track.lastActive)
            )
            lastActiveDate.isVisible = true
        } else {
            lastActiveDate.isGone = true
        }

        // A percent of 75 is shown as "75%". The right-hand block is hidden in every case.
        leftCount.text = "${track.percent}%"
        leftText.setText(R.string.myteam_reports_all_materials_widget_text)
        rightLayout.isGone = true

        lastActiveDate.text = String.format(
            screen.context.string(R.string.common_last_active_s_at_s_text),
            screen.timeHandler.getFormattedDate(track.lastActive),
            screen.timeHandler.getFormattedTime(track.lastActive)
        )

        // With no deadline the view is gone. Otherwise deadline.status drives both the text chosen
        // by the provider and the styling set by setStatus.
        track.deadline?.let { deadline ->
            deadlineText.text = deadlineDictionary.getText(deadline.status, deadline.time)
            deadlineText.setStatus(deadline.status)
            deadlineText.isVisible = true
        } ?: kotlin.run {
            deadlineText.isGone = true
        }
    }

}
