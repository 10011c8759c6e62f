/*
 * Shows one reviewer comment in the task comment list. bind stores the model, fills the author's
 * name, role label and avatar by reviewer type, formats the date, renders the text as simple
 * markdown and restores any saved expanded state. The stored model is shared with the expand
 * listener, which writes each new expanded state back into it so a recycled holder can restore it
 * on the next bind. User actions leave through holderListener as the holder plus an action code: 0
 * when the comment collapses and TaskCommentsAdapter.TypeDelete from the popup menu.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.gone
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.setImage
import com.elberex.core.string
import com.elberex.core.toModel
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.view.CustomPopupMenuBuilder
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel

/**
 * holderListener gets the holder rather than the model; TaskCommentsAdapter maps it back to the
 * item by adapter position.
 */
class TaskCommentHolder(
    view: View,
    private val timeHandler: ElberexTimeHandler,
    private val holderListener: (TaskCommentHolder, by: Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    companion object {
        const val COMMENT_COLLAPSED_LINES = 2
    }

    private val userImage: ImageView = view.findViewById(R.id.user_image)
    private val userName: TextView = view.findViewById(R.id.user_name)
    private val userType: TextView = view.findViewById(R.id.user_type)
    private val userCommentLayout: ExpandableTextView = view.findViewById(R.id.user_comment_layout)
    private val btnReadFull: TextView = view.findViewById(R.id.expand_button)
    private val actions: View = view.findViewById(R.id.actions)
    private val date: TextView = view.findViewById(R.id.date)
    /**
     * Null until the first bind, so expand events arriving before then are ignored by the
     * listener.
     */
    private var item: ItemModel.ItemModelWithComment.ReviewerCommentModel? = null

    init {
        userCommentLayout.setOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(textView: TextView?, isExpanded: Boolean) {
                item?.run {
                    this.isExpanded = isExpanded
                    // Only collapsing is reported, with the literal 0, which equals
                    // TaskCommentsAdapter.TypeCollapse; expanding is only stored on the model.
                    if (isExpanded == false) {
                        holderListener.invoke(this@TaskCommentHolder, 0)
                    }
                    updateExpandText(isExpanded)
                }
            }
        })

        // A new popup is built on every tap, anchored to the tapped actions view.
        actions.setOnClickListener {
            val menu = CustomPopupMenuBuilder()
                .setAnchorView(it)
                .apply {
                    // The single menu entry is labelled delete, and choosing it reports TypeDelete
                    // to holderListener.
                    addItem(
                        TaskCommentsAdapter.TypeCollapse,
                        itemView.context.getString(R.string.common_delete_button)
                    ) { holderListener.invoke(this@TaskCommentHolder, TaskCommentsAdapter.TypeDelete) }
                }
                .build(itemView.context)
            menu.show()
        }
    }

    fun bind(item: ItemModel.ItemModelWithComment.ReviewerCommentModel) {
        this.item = item
        // Hidden on every bind, and nothing in this class shows it again.
        btnReadFull.gone()
        val avatarModel = item.avatar.toModel()
        date.text = timeHandler.getDateWithTimeFirstShortMonth(itemView.context, item.sendTime)
        // MANAGER shows userName as given. ADMIN falls back to the administrator text when the
        // name is empty, so that text then appears in both lines. INTEGRATION ignores userName
        // entirely. ADMIN and INTEGRATION use the support avatar placeholder, and the other types
        // use the stub avatar.
        when (item.userType) {
            ItemModel.Status.Reviewer.Type.MANAGER -> {
                userName.text = item.userName
                userType.text = itemView.context.string(R.string.tasks_verifying_manager_text)
                userImage.setImage(avatarModel, R.drawable.ic_avatar_stub)
            }
            ItemModel.Status.Reviewer.Type.ADMIN -> {
                if (item.userName.isEmpty()) {
                    userName.text =
                        itemView.context.string(R.string.tasks_verifying_administrator_text)
                } else {
                    userName.text = item.userName
                }
                userType.text = itemView.context.string(R.string.tasks_verifying_administrator_text)
                userImage.setImage(avatarModel, R.drawable.sh_support_avatar)
            }
            ItemModel.Status.Reviewer.Type.INTEGRATION -> {
                userName.text = itemView.context.string(R.string.tasks_verifying_integration_text)
                userType.text =
                    itemView.context.string(R.string.tasks_verifying_administrator_text)
                userImage.setImage(avatarModel, R.drawable.sh_support_avatar)
            }
            ItemModel.Status.Reviewer.Type.DELETED_ADMIN -> {
                userName.text = itemView.context.string(R.string.common_comments_user_deleted_text)
                userType.text = ""
                userImage.setImage(avatarModel, R.drawable.ic_avatar_stub)
            }
            else -> {
                userName.text = ""
                userType.text = ""
                userImage.setImage(avatarModel, R.drawable.ic_avatar_stub)
            }
        }

        userCommentLayout.visible()
        userCommentLayout.setText(item.text.toSimpleMarkDown())

        // isExpanded is nullable; when it is null, this bind sets neither the view's expanded
        // state nor the button label.
        item.isExpanded?.let {
            userCommentLayout.setExpanded(it)
            updateExpandText(it)
        }

        // The actions button, and with it the delete menu, is reachable only for comments marked
        // canRemove.
        if(item.canRemove) {
            actions.visible()
        } else {
            actions.gone()
        }
    }

    private fun updateExpandText(isExpanded: Boolean) {
        if (isExpanded) {
            btnReadFull.text = itemView.context.getString(R.string.common_roll_up_button)
        } else {
            btnReadFull.text =
                itemView.context.getString(R.string.common_review_read_full_button)
        }
    }
}
