/*
 * Provides the shared base for form-field rows in a task screen. It builds field titles that carry
 * a required marker and owns a nested list of review comments. If a subclass layout contains
 * comments_list, the init block attaches a CommentAdapter to it, and updateReview then fills or
 * hides that list. The adapter keeps the comments plus the ids of expanded ones, and each
 * CommentHolder reports its expand toggles back to the adapter, so rebinding restores the button
 * label. Only a collapse is passed up to onCommentCollapseClick, together with this row.
 */
package com.elberex.tasks.screens.process.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.core.setImage
import com.elberex.core.string
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.tasks.R
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel

abstract class FieldViewHolder(
    view: View,
    timeHandler: ElberexTimeHandler,
    onCommentCollapseClick: (FieldViewHolder) -> Unit = {},
) : RecyclerView.ViewHolder(view) {

    // Colored asterisk appended to the titles of required fields
    private val requiredSpan =
        SpannableStringBuilder.valueOf("\u00a0*").apply {
            // The span covers both characters, the non-breaking space and the asterisk, so the
            // marker cannot wrap away from the last word of the title. The builder is made once
            // per holder and appended to each required title, which copies its text and span into
            // a new builder.
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.wrong)),
                0,
                2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

    // A null review hides the comments list. Otherwise the adapter receives the review's comments
    // and the list is shown.
    fun updateReview(review: TaskDetailsUiModel.Review.FieldReview?) {
        review?.let {
            commentAdapter.setItems(it.comments)
            commentsList?.isVisible = true
        } ?: run {
            commentsList?.isGone = true
        }
    }
    // A field that is not required gets its plain name back. A required one gets a fresh builder,
    // such as "Photo" followed by the colored non-breaking space and asterisk, so requiredSpan
    // itself stays unchanged.
    protected fun formatTitle(name: String, isRequired: Boolean): CharSequence = if (isRequired)
        SpannableStringBuilder(name)
            .append(requiredSpan)
    else
        name

    // This is null when the layout has no comments_list, which is why every use goes through a
    // safe call.
    private val commentsList = itemView.findViewById<RecyclerView>(R.id.comments_list)
    // It is declared before init, so the adapter already exists when init attaches it. Its
    // callback hands this row, not the comment holder, to onCommentCollapseClick.
    private val commentAdapter = CommentAdapter(timeHandler) { onCommentCollapseClick(this) }

    init {
        commentsList?.adapter = commentAdapter
        commentsList?.layoutManager = LinearLayoutManager(itemView.context)
    }

    class CommentAdapter(
        private val timeHandler: ElberexTimeHandler,
        private val onExpandComment: () -> Unit
    ) : RecyclerView.Adapter<CommentAdapter.CommentHolder>() {

        private val items = mutableListOf<TaskDetailsUiModel.Review.Comment>()

        /**
         * This holds the ids of the currently expanded comments. It is keyed by id rather than by
         * position, and setItems does not clear it, so a comment that keeps its id keeps its state
         * across list updates.
         */
        private val expandedIds = mutableListOf<Int?>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CommentHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_task_comment, parent, false),
                timeHandler
            ) { holder, isExpanded ->
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@CommentHolder
                // The NO_POSITION guard above drops events from a holder that is no longer bound,
                // since getItem(-1) would throw.
                val item = getItem(holder.bindingAdapterPosition)

                val id = item.id

                // Expanding records the id and collapsing removes it, so onBindViewHolder can
                // later hand the stored state to bind.
                if (isExpanded) {
                    expandedIds.add(id)
                } else {
                    expandedIds.remove(id)
                }

                // Only a collapse is reported upward; an expand stays inside this adapter.
                if (!isExpanded) {
                    onExpandComment.invoke()
                }

            }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: CommentHolder, position: Int) {
            getItem(position).let {
                holder.bind(it, expandedIds.contains(it.id))
            }
        }

        fun getItem(position: Int) = items[position]

        /**
         * Replaces the whole list, then notifies by size: rows present in both lists are marked
         * changed, and the surplus is inserted or removed at the end. For example, 3 old and 5 new
         * items give rows 0 to 2 changed and two rows inserted at 3. With 5 old and 2 new, rows 0
         * and 1 are changed and three rows are removed at 2.
         */
        fun setItems(newList: List<TaskDetailsUiModel.Review.Comment>) {

            val oldSize = items.size
            val newSize = newList.size
            val diff = newSize - oldSize
            val minSize = minOf(oldSize, newSize)
            items.clear()
            items += newList
            notifyItemRangeChanged(0, minSize)
            if (diff > 0) {
                notifyItemRangeInserted(minSize, diff)
            } else if (diff < 0) {
                notifyItemRangeRemoved(minSize, -diff)
            }
        }

        /**
         * Shows one comment's author, text and date. It passes itself with every toggle so the
         * adapter can find the item by the holder's current position.
         */
        class CommentHolder(
            view: View,
            private val timeHandler: ElberexTimeHandler,
            private val onExpandComment: (holder: CommentHolder, isExpanded: Boolean) -> Unit
        ) : RecyclerView.ViewHolder(view) {

            private val imageView = view.findViewById<ImageView>(R.id.user_image)
            private val nameView = view.findViewById<TextView>(R.id.user_name)
            private val typeView = view.findViewById<TextView>(R.id.user_type)
            private val commentView = view.findViewById<ExpandableTextView>(R.id.user_comment_layout)
            private val commentExpandView = view.findViewById<TextView>(R.id.expand_button)
            private val dateView = view.findViewById<TextView>(R.id.date)

            init {
                commentView.setOnExpandListener(object : ExpandableTextView.OnExpandListener {
                    // The adapter is updated first, then the button label follows the new state,
                    // because bind sets the label only when the row is bound.
                    override fun onExpand(view: TextView?, isExpanded: Boolean) {
                        onExpandComment(this@CommentHolder, isExpanded)
                        updateExpandText(isExpanded)
                    }
                })
            }

            fun bind(item: TaskDetailsUiModel.Review.Comment, expanded: Boolean) {
                // Each listed author type sets the name, the role line and the fallback avatar.
                // The else branch leaves those three views as they were.
                when (item.user.type) {
                    TaskDetailsUiModel.Review.User.Type.TypeAdmin -> {
                        // An administrator with an empty name falls back to the administrator
                        // label, which also fills the role line.
                        nameView.text = item.user.name
                            .ifEmpty {
                                itemView.context.getString(R.string.tasks_verifying_administrator_text)
                            }
                        typeView.setText(R.string.tasks_verifying_administrator_text)
                        imageView.setImage(
                            item.user.avatar,
                            R.drawable.ic_avatar_stub
                        )
                    }
                    TaskDetailsUiModel.Review.User.Type.TypeManager -> {
                        nameView.text = item.user.name
                        typeView.setText(R.string.tasks_verifying_manager_text)
                        imageView.setImage(
                            item.user.avatar,
                            R.drawable.ic_avatar_stub
                        )
                    }
                    // Integration comments ignore the user's name and show a fixed label. They use
                    // the administrator role text and fall back to the support avatar.
                    TaskDetailsUiModel.Review.User.Type.TypeIntegration -> {
                        nameView.text = itemView.context.string(R.string.tasks_verifying_integration_text)
                        typeView.text = itemView.context.string(R.string.tasks_verifying_administrator_text)
                        imageView.setImage(
                            item.user.avatar,
                            R.drawable.sh_support_avatar
                        )
                    }
                    // Deleted authors get a fixed label and an empty role line.
                    TaskDetailsUiModel.Review.User.Type.TypeDeleted -> {
                        nameView.text =
                            itemView.context.string(R.string.common_comments_user_deleted_text)
                        typeView.text = ""
                        imageView.setImage(
                            item.user.avatar,
                            R.drawable.ic_avatar_stub
                        )
                    }
                    else -> {}
                }
                commentView.setText(item.text)
                dateView.text = timeHandler.getDateWithTimeFirstShortMonth(itemView.context, item.date)

                // This sets only the button label from the adapter's stored state.
                updateExpandText(expanded)
            }

            private fun updateExpandText(isExpanded: Boolean) {
                if (isExpanded) {
                    commentExpandView.text = itemView.context
                        .getString(R.string.common_roll_up_button)
                } else {
                    commentExpandView.text = itemView.context
                        .getString(R.string.common_review_read_full_button)
                }
            }

        }
    }
}
