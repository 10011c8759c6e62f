/*
 * Renders each LearningItemModel that the flow emits onto the trajectory details views. It shows
 * or hides the badges, fills in the title, points and deadline, and shows either a completion
 * summary or a percentage progress bar. It then rebinds the favourite, share, more-about and
 * comment handlers to the model just received, so every tap acts on the latest emission. It also
 * updates the shared feedback flag, starts one coroutine per model for the more-about view, and
 * merges the track id and name into the screen's analytic data.
 */
package com.elberex.learningprograms.screens.details_trajectory

import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.setImage
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.learning_programs.R
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.services.with
import com.elberex.learningprograms.ui.DetailedDeadlineStringProvider

import java.util.concurrent.atomic.AtomicReference

import kotlin.to

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class TrajectoryDetailsScreenOnCreateClosure8x1x4(
    private val emptyView: EmptyFrameView,
    private val feedbackDialogShown: AtomicReference<Boolean?>,
    private val image: ElberexImageComponentView,
    private val necessaryIcon: View,
    private val ratingIcon: View,
    private val offlineIcon: View,
    private val title: TextView,
    private val toolbar: ElberexToolbar,
    private val points: TextView,
    private val screen: TrajectoryDetailsScreen,
    private val takeToDate: StatusTextView,
    private val deadlineStringProvider: DetailedDeadlineStringProvider,
    private val passedStatuses: List<StatusMaterial>,
    private val progressBar: ProgressBar,
    private val progressText: TextView,
    private val progressTitle: TextView,
    private val progressSubtitle: TextView,
    private val favoriteItem: MenuItem,
    private val favoriteView: View,
    private val shareItem: MenuItem,
    private val toShareBtn: View,
    private val moreAbout: View,
    private val scope: CoroutineScope,
    private val commentBtn: View,
    private val certificateAdapter: CertificateAdapter,
    private val args: TrajectoryDetailsScreen.Arguments
) : FlowCollector<LearningItemModel> {

    override suspend fun emit(model: LearningItemModel) {
        // The empty placeholder is hidden as soon as any model arrives.
        emptyView.visibility = View.GONE
        // Stays unshown only while a review exists that the user has not given feedback on yet
        feedbackDialogShown.set(feedbackDialogShown.get() == true || model.review?.let { it.userHasFeedback } ?: true)
        // The adapter gets a one-element list holding only the count. With zero certificates
        // setItems is skipped, so whatever the adapter held before is left as it was.
        if (model.certificatesCount > 0) {
            certificateAdapter.setItems(listOf(model.certificatesCount))
        }
        image.setImage(model.image, R.drawable.ic_stub_wide_program_component)
        if (model.isRequired) necessaryIcon.visible() else necessaryIcon.gone()
        if (model.inRating) ratingIcon.visible() else ratingIcon.gone()
        if (model.offline.isDownloaded) offlineIcon.visible() else offlineIcon.gone()
        title.text = model.name
        toolbar.title = model.name
        // A null points value hides the view. For example, value 30 and max 100 pick the plural
        // form for 30 and format the text with 30 and 100.
        model.points
            ?.let {
                points.visible()
                points.text = screen.context.quantityString(
                    R.plurals.common_d_from_d_points_text,
                    it.value,
                    it.value,
                    it.max
                )
            }
            ?: points.gone()
        // also returns the non-null deadline itself, so the elvis branch hides the view only when
        // there is no deadline.
        model.deadline?.also { deadline ->
            takeToDate.setText(deadlineStringProvider.getText(deadline.status, deadline.time))
            takeToDate.setStatus(deadline.status)
            takeToDate.visible()
        } ?: takeToDate.gone()
        // A status in passedStatuses swaps the bar and percentage for the completion title and an
        // optional points subtitle.
        if (passedStatuses.contains(model.status.status)) {
            progressBar.gone()
            progressText.gone()
            progressTitle.visible()
            progressTitle.text = screen.context.getText(R.string.common_trajectories_completed_text)
            // A max of 0 or less hides the subtitle even when points exist.
            val pointsLimit = model.points?.takeIf { it.max > 0 }
            if (pointsLimit != null) {
                progressSubtitle.visible()
                progressSubtitle.text = screen.context.quantityString(
                    R.plurals.common_trajectories_scored_points_out_of_text,
                    pointsLimit.value,
                    pointsLimit.value,
                    pointsLimit.max
                )
            } else {
                progressSubtitle.gone()
            }
        } else {
            progressBar.visible()
            progressText.visible()
            progressTitle.gone()
            progressSubtitle.gone()
            // A progress of 0.456 gives 45, because toInt drops the fraction.
            val progress = (model.progress.progress * 100).toInt()
            progressText.text = "$progress%"
            // Setting max first means the progress value is read on a 0 to 100 scale.
            progressBar.max = 100
            progressBar.progress = progress
        }

        // The listeners are replaced on each emission, so they capture the newest model. Returning
        // true marks the menu click as handled.
        favoriteItem.setOnMenuItemClickListener {
            screen.onFavoriteClick(model)
            true
        }
        favoriteView.setOnClickListener {
            screen.onFavoriteClick(model)
        }

        shareItem.setOnMenuItemClickListener {
            // The module id comes from the screen arguments, not from the model.
            screen.onShareClick(model.id, args.moduleId)
            true
        }
        toShareBtn.setOnClickListener {
            screen.onShareClick(model.id, args.moduleId)
        }

        moreAbout.setOnClickListener {
            screen.analyticTracker.sendTrackDescriptionEvent()
            // Uses args.id together with the fixed "trajectory" type string, not model.id.
            screen.navigate(
                LearningProgramsRouter.toMoreAboutScreen(
                    args.moduleId,
                    args.id,
                    "trajectory"
                )
            )
        }
        // Each emitted model starts another coroutine in scope with this model and the more-about
        // view.
        scope.launch(block = TrajectoryDetailsScreenOnCreateClosure8x1x4x14(model, moreAbout))

        // A null comments value and a false allowCommenting both fall through to hiding the
        // button.
        model.comments.takeIf { it?.allowCommenting == true }?.let {
            commentBtn.setOnClickListener { screen.onCommentClick(model) }
            commentBtn.visible()
        } ?: commentBtn.gone()

        // analyticData is reassigned on every emission with the current track id and name passed
        // to with.
        screen.analyticData = screen.analyticData.with(
            "track_id" to model.id,
            "track_name" to model.name
        )
    }
}
