/*
 * Shows the moreAbout view when the item has extra content and hides it otherwise.
 */
package com.elberex.learningprograms.screens.details_trajectory

import android.view.View
import com.elberex.learningprograms.data.models.LearningItemModel
import kotlinx.coroutines.CoroutineScope

internal class TrajectoryDetailsScreenOnCreateClosure8x1x4x14(
    private val data: LearningItemModel,
    private val moreAbout: View
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any one of three is enough: non-whitespace description, at least one tag, or feedback
        // flagged available; a null review counts as false, so blank description, no tags and null
        // review give GONE.
        if (data.description.isNotBlank() ||
            data.tags.isNotEmpty() ||
            data.review?.isFeedbackAvailable == true
        ) {
            moreAbout.visibility = View.VISIBLE
        } else {
            moreAbout.visibility = View.GONE
        }
    }
}
