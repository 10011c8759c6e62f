/*
 * Updates a comment badge from each emitted comments model, preferring new comments over the total
 * count. New comments show a signed count with the NEW status. Otherwise a positive total shows
 * plainly with the ASSIGNED status, and if neither applies the badge is hidden.
 */
package com.elberex.learningprograms.screens.details_trajectory

import android.view.View
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.learning_programs.R
import com.elberex.learningprograms.screens.details_trajectory.model.CommentsUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class TrajectoryDetailsScreenOnCreateClosure8x7x1(
    private val commentBadge: StatusTextView,
    private val screen: TrajectoryDetailsScreen,
) : FlowCollector<CommentsUiModel?> {
    override suspend fun emit(value: CommentsUiModel?) {
        // A null emission leaves the badge exactly as the previous emission set it.
        value?.apply {
            commentBadge.apply {
                when {
                    // Counts above 99 switch to a fixed resource string; for example, 5 new shows
                    // "+5" and 150 new shows the capped string.
                    isNewCount > 0 -> {
                        text = if (isNewCount > 99) {
                            screen.context.string(R.string.common_is_new_99)
                        } else {
                            "+$isNewCount"
                        }
                        status = StatusMaterial.NEW
                        visible()
                    }
                    // Reached only when there are no new comments; for example, 42 comments show
                    // "42".
                    count > 0 -> {
                        text = if (count > 99) {
                            screen.context.string(R.string.common_is_new_99)
                        } else {
                            count.toString()
                        }
                        status = StatusMaterial.ASSIGNED
                        visibility = View.VISIBLE
                    }
                    else -> {
                        gone()
                    }
                }
            }
        }
    }
}
