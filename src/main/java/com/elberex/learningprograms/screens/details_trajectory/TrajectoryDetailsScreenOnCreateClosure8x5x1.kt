/*
 * Collects next-node models for the trajectory details screen and updates the start button from
 * each one. The label depends only on the track status, while visibility and the click action
 * depend on which kind of next node arrived. Only an available node keeps the button shown and
 * wires a click that sends an analytics event and then opens that node's item under the screen's
 * argument id.
 */
package com.elberex.learningprograms.screens.details_trajectory

import android.view.View
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.model.LearningItemNextNodeModel
import kotlinx.coroutines.flow.FlowCollector

internal class TrajectoryDetailsScreenOnCreateClosure8x5x1(
    private val startBtn: ElberexButtonView,
    private val screen: TrajectoryDetailsScreen,
    private val arguments: TrajectoryDetailsScreen.Arguments,
) : FlowCollector<LearningItemNextNodeModel> {
    override suspend fun emit(value: LearningItemNextNodeModel) {
        // ASSIGNED gets the start label and every other status gets the continue label, even when
        // the button is then hidden.
        startBtn.text = if (value.trackStatus == StatusMaterial.ASSIGNED) {
            screen.context.getString(R.string.common_trajectories_move_start_training_button)
        } else {
            screen.context.getString(R.string.common_continue_learning_default_dashboard_title)
        }

        when (value.nextNode) {
            is LearningItemNextNodeModel.NextNode.Available -> {
                startBtn.visibility = View.VISIBLE
                // The listener captures this emission's value, so each later available node
                // replaces it with a new listener.
                startBtn.setOnClickListener {
                    screen.analyticTracker.sendTrackOpenProgramEvent()
                    screen.onItemClick(
                        arguments.id,
                        value.nextNode.item
                    )
                }
            }
            is LearningItemNextNodeModel.NextNode.Retry -> {
                startBtn.visibility = View.GONE
            }
            is LearningItemNextNodeModel.NextNode.Completed -> {
                startBtn.visibility = View.GONE
            }
            is LearningItemNextNodeModel.NextNode.Delay -> {
                startBtn.visibility = View.GONE
            }
        }
    }
}
