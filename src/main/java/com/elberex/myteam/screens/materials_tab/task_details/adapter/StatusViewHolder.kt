/*
 * Renders a task's review status row in a RecyclerView: bind takes any ItemModel, hides the
 * read-full button, then fills views only when the item is an ItemModel.Status. setStatus turns
 * the raw status string into a label, an indicator state and the date's visibility. The reviewer
 * block then sets the name and date text, and setComment runs last to decide whether the comment
 * area stays visible. The about-task button passes this holder to clickListener, so the owner
 * looks up the item itself. Expanding or collapsing the comment only swaps the read-full button's
 * label.
 */
package com.elberex.myteam.screens.materials_tab.task_details.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.gone
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel

/**
 * clickListener receives the holder, not the model, so the caller must resolve the item from the
 * holder's current position.
 */
class StatusViewHolder(
    view: View,
    val clickListener: (StatusViewHolder) -> Unit
) : EmptyViewHolder(view) {

    private val statusText: TextView = view.findViewById(R.id.status_text)
    private val date: TextView = view.findViewById(R.id.reviewer_data)
    private val points: TextView = view.findViewById(R.id.points)
    private val indicator: IndicatorComponentView = view.findViewById(R.id.indicator)
    private val commentContainer: View = view.findViewById(R.id.comment_layout)
    private val reviewerContainer: View = view.findViewById(R.id.reviewer_layout)
    private val reviewerName: TextView = view.findViewById(R.id.reviewer_name)
    private val commentTextView: ExpandableTextView = view.findViewById(R.id.comment_text)
    private val btnReadFull: TextView = view.findViewById(R.id.expand_button)
    private val btnAboutTask: TextView = view.findViewById(R.id.about_task)

    private var isExpandedComponent = false

    /**
     * Resolved lazily from the application's assembly, so the lookup happens on first bind rather
     * than when the holder is created.
     */
    private val timeFormatter by lazy {
        BaseApp.getApplication().getAssembly().getInstance(ElberexTimeHandler::class.java)
    }

    init {
        // Hidden once at creation; bind never shows it, so it stays gone for every recycled use of
        // this holder.
        points.gone()

        // The listener only relabels btnReadFull between roll-up and read-full text; the expanded
        // state itself is not stored anywhere.
        commentTextView.setOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(textView: TextView?, isExpanded: Boolean) {
                if (isExpanded) {
                    btnReadFull.text =
                        itemView.context.getString(com.elberex.tasks.R.string.common_roll_up_button)
                } else {
                    btnReadFull.text =
                        itemView.context.getString(com.elberex.tasks.R.string.common_review_read_full_button)
                }
            }
        })
    }

    override fun bind(item: ItemModel) {
        // Reset on every bind because holders are recycled, and nothing in this class makes the
        // button visible again.
        btnReadFull.gone()
        isExpandedComponent = false

        (item as? ItemModel.Status)?.let {
            setStatus(it.status)

            itemView.context.run {
                // Formatted on every bind but written to the view only in the reviewer branch;
                // setStatus alone decides whether the date is visible.
                var formatedDate: String =
                    timeFormatter.getDateWithTimeFirst(this, it.date)

                it.reviewer?.let { reviewer ->

                    val name = when {
                        // Checks run top to bottom, so a deleted reviewer wins over a non-empty
                        // name, and a non-empty name wins over the type. For example, a deleted
                        // reviewer with a name shows the deleted-user text, and ADMIN or
                        // INTEGRATION with an empty name both show the administrator label.
                        reviewer.isDeleted -> getString(R.string.common_comments_user_deleted_text)
                        reviewer.name.isNotEmpty() -> reviewer.name
                        reviewer.type == ItemModel.Status.Reviewer.Type.ADMIN ->
                            getString(
                                R.string.badges_administrator_text,
                            )
                        reviewer.type == ItemModel.Status.Reviewer.Type.INTEGRATION ->
                            getString(
                                R.string.badges_administrator_text,
                            )
                        // Reached only when the name is empty, so this yields an empty string, the
                        // same as the else branch.
                        reviewer.type == ItemModel.Status.Reviewer.Type.MANAGER -> reviewer.name
                        else -> ""
                    }

                    reviewerName.text = name
                    date.text = formatedDate
                    // Shows reviewerContainer again in case the no-reviewer branch hid it on an
                    // earlier bind.
                    reviewerContainer.visibility = View.VISIBLE
                    // Shown here so that setComment, which runs afterwards, can hide it again for
                    // an empty comment; in the reverse order an empty comment area would stay
                    // visible.
                    commentContainer.visibility = View.VISIBLE
                } ?: run {
                    // With no reviewer both blocks are hidden, but setComment below still re-shows
                    // the comment container when the comment is non-empty.
                    reviewerContainer.gone()
                    commentContainer.gone()
                }

                setComment(it.comment)
                // Reassigned on each bind; because it passes the holder, the position is resolved
                // at click time, not at bind time.
                btnAboutTask.setOnClickListener {
                    clickListener.invoke(this@StatusViewHolder)
                }
            }
        }
    }

    /**
     * The date is hidden first and shown again only for completed, failed and rejected. For
     * example, "checking" gives the under-check label, a hidden date and the CHECKING indicator.
     */
    fun setStatus(status: String) {
        date.gone()
        val statusString = when (status) {
            "completed" -> {
                date.visible()
                itemView.context.string(R.string.common_accepted_status_text)
            }
            "failed" -> {
                date.visible()
                itemView.context.string(R.string.common_declined_status_text)
            }
            "rejected" -> {
                date.visible()
                itemView.context.string(R.string.common_needs_improvement_status_text)
            }
            "checking" -> {
                itemView.context.string(R.string.common_under_check_text)
            }
            else -> {
                ""
            }
        }
        statusText.text = statusString
        // An unknown status gets an empty label but still the COMPLETED indicator.
        val statusValue = when (status) {
            "completed" -> IndicatorComponentView.Status.COMPLETED
            "failed" -> IndicatorComponentView.Status.FAILED
            "rejected" -> IndicatorComponentView.Status.CHANGED
            "checking" -> IndicatorComponentView.Status.CHECKING
            else -> IndicatorComponentView.Status.COMPLETED
        }
        indicator.setStatus(statusValue)
    }

    /**
     * An empty string hides the whole comment container; otherwise the text is rendered as
     * markdown through toMarkDown.
     */
    fun setComment(comment: String) {
        if (comment.isNotEmpty()) {
            commentContainer.visible()
            commentTextView.toMarkDown(comment)
        } else {
            commentContainer.gone()
        }
    }
}
