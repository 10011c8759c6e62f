/*
 * Binds one comment in a task's comment list: the author's avatar, name and user type, an optional
 * date, and the comment text in an expandable view. The analytics and time services are fetched
 * from the application's assembly when the holder is created. Expanding or collapsing the text is
 * stored as an IsExpandedComponent marker on actualData and reported to analytics. refreshState
 * reads that marker back, so a rebound row opens in the state the user left it, and collapsing
 * also calls scrollBack.
 */
package com.elberex.tasks.screens.history_task_detalization.adapter

import android.view.View
import android.widget.TextView

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.gone
import com.elberex.core.setImage
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.IsExpandedComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.tasks.R
import com.elberex.tasks.services.TasksAnalyticService
import com.google.android.material.imageview.ShapeableImageView

class TaskCommentHolder(
        view: View,
        private val scrollBack: (position: Int) -> Unit) : ComponentHolder(view) {

    companion object {
        const val COMMENT_COLLAPSED_LINES = 2
    }

    private val analyticService: TasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)

    private val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private val userImage: ShapeableImageView = view.findViewById(R.id.user_image)

    private val userName: TextView = view.findViewById(R.id.user_name)

    private val userType: TextView = view.findViewById(R.id.user_type)

    private val userComment: ExpandableTextView = view.findViewById(R.id.user_comment_layout)

    private val userCommentExpand: TextView = view.findViewById(R.id.expand_button)

    private val date: TextView = view.findViewById(R.id.date)

    init {
        userComment.setOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(textView: TextView?, isExpanded: Boolean) {
                // absoluteAdapterPosition is read when the collapse happens, so scrollBack gets
                // the row's current place in the list, not its place at bind time.
                if (isExpanded) {
                    actualData += IsExpandedComponent

                    analyticService.sendActionExpandAnswerCommentEvent()
                } else {
                    actualData -= IsExpandedComponent

                    analyticService.sendActionCollapseAnswerCommentEvent()
                    scrollBack(absoluteAdapterPosition)
                }
                updateExpandText(isExpanded)
            }
        })
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[ImageErrorResourceComponent::class.java] as? ImageErrorResourceComponent)?.run {
            // Missing image data becomes an empty url and size 0L; errorDescResource is passed to
            // setImage alongside it.
            userImage.setImage(ImageModel(FileModel(image?.origin?.url.orEmpty(), image?.origin?.size ?: 0L)), errorDescResource)
        }

        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.run {
            userName.text = title
        }

        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.run {
            userType.text = description
        }

        (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.run {
            // The date shows only when a TimestampComponent is present; otherwise the elvis branch
            // hides it.
            date.text = timeHandler.getDateWithTimeFirstShortMonth(itemView.context, timeMs)
            date.visible()
        } ?: date.gone()

        // The comment view is made visible on every bind; its text and expanded state change only
        // when a CommentComponent is present.
        userComment.visible()

        (actualData.data[CommentComponent::class.java] as? CommentComponent)?.run {
            // The expanded state comes from the marker on this row's data, not from the view, so a
            // recycled holder takes the state of the row it now shows.
            val isExpanded = actualData.contains(IsExpandedComponent)

            userComment.setText(comment.toSimpleMarkDown())

            // Applied after setText, and updateExpandText keeps the button text in step with the
            // restored state.
            userComment.setExpanded(isExpanded)
            updateExpandText(isExpanded)
        }
    }

    /**
     * True gives the roll-up text and false the read-full text.
     */
    private fun updateExpandText(isExpanded: Boolean) {
        userCommentExpand.text = when(isExpanded){
            true -> itemView.context.getString(R.string.common_roll_up_button)
            else -> itemView.context.getString(R.string.common_review_read_full_button)
        }
    }
}
