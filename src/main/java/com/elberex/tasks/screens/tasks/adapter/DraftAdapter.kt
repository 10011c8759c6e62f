/*
 * Shows task drafts under category header rows in an expandable list, and picks each row's type by
 * whether its item is a TaskDraftModel. Tapping a header's toggle goes through
 * onCategoryClickListener, which collapses or expands that group. Tapping a draft row looks the
 * item up again at the holder's current position and passes it to onDraftClick. onDeleteItem finds
 * the draft at the given position and passes it to onDeleteDraft. Each draft row shows its
 * creation time, the whole days left until deleteAt, and a status picked from that day count.
 */
package com.elberex.tasks.screens.tasks.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.color
import com.elberex.core.quantityString
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.OnDeleteItemHolder
import com.elberex.core.view.adapters.SwipeCallback
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.tasks.R
import com.elberex.tasks.data.model.TaskDraftModel
import com.elberex.tasks.data.models.CategoryModel

class DraftAdapter(
    minVisibleElements: Int,
    private val timeHandler: ElberexTimeHandler,
    private val onDeleteAnimation: (DraftHolder) -> Unit,
    private val onDraftClick: (TaskDraftModel) -> Unit,
    private val onDeleteDraft: (TaskDraftModel) -> Unit,
    ) : ExpandableListAdapter<EmptyPresenter, CategoryModel, TaskDraftModel>(
    EmptyPresenter()
), OnDeleteItemHolder {

    private var canExpand: Boolean = true

    /**
     * One instance is shared by every category holder; the holder reports whether its group is
     * expanded now, so each tap flips the state.
     */
    private val onCategoryClickListener = object : OnCategoryClickListener {
        override fun onCategoryClick(position: Int, isExpanded: Boolean) {
            if (isExpanded) collapseGroup(position) else expandGroup(position)
        }
    }

    companion object {
        const val TYPE_CATEGORY = 2
        const val TYPE_ITEM = 3
    }

    init {
        setMinimalVisibleItems(minVisibleElements)
        @Suppress("MagicNumber")
        setRemoveEmptyGroups(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: EmptyPresenter
    ): ExpandableViewHolder<EmptyPresenter> {
        val inflate = LayoutInflater.from(parent.context)
        // Any type other than TYPE_CATEGORY gets a draft holder, which matches getItemViewType,
        // since it returns only these two values.
        return if (type == TYPE_CATEGORY) {
            DraftCategoryHolder(
                inflate.inflate(
                    R.layout.item_info_subcategory,
                    parent,
                    false
                ),
                onCategoryClickListener
            )
        } else {
            // onDeleteAnimation fires only for the holder bound at adapter position 1, and
            // refreshState calls this hook on every bind; clicks are dropped at NO_POSITION, which
            // a holder reports while it is not bound to an adapter position, and for non-draft
            // items.
            DraftHolder(
                inflate.inflate(
                    R.layout.item_draft_holder,
                    parent,
                    false
                ),
                timeHandler,
                onDeleteAnimationStart = { if (it.bindingAdapterPosition == 1) onDeleteAnimation(it) },
                clickListener = {
                    if (it.bindingAdapterPosition != RecyclerView.NO_POSITION)
                        (getItem(it.bindingAdapterPosition) as? TaskDraftModel)?.let(onDraftClick)
                }
            )
        }
    }

    /**
     * Anything that is not a draft, a CategoryModel header included, becomes a category row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is TaskDraftModel) TYPE_ITEM else TYPE_CATEGORY
    }

    override fun onBindViewHolder(
        holder: ExpandableViewHolder<EmptyPresenter>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Base binding runs first; then a category holder's toggle is shown only when both the
        // base per-position check and the canExpand flag allow it.
        super.onBindViewHolder(holder, position, payloads)
        (holder as? DraftCategoryHolder)?.canExpand(canExpand(position).and(canExpand))
    }

    override fun onDeleteItem(position: Int) {
        (getItem(position) as? TaskDraftModel)?.let(onDeleteDraft)
    }


    class DraftHolder(
        view: View,
        val timeHandler: ElberexTimeHandler,
        val onDeleteAnimationStart: (DraftHolder) -> Unit,
        val clickListener: (DraftHolder) -> Unit,
    ) : ExpandableViewHolder<EmptyPresenter>(view, EmptyPresenter()), SwipeCallback.Movable {

        private val title: TextView = itemView.findViewById(R.id.title)
        private val createTime: TextView = itemView.findViewById(R.id.create_time)
        private val deleteTime: StatusTextView = itemView.findViewById(R.id.delete_time)

        init {
            itemView.setOnClickListener {
                // actualData is the item the base holder keeps; a row without a draft reports no
                // click.
                if ((actualData as? TaskDraftModel) != null) {
                    clickListener(this)
                }
            }
        }

        override fun refreshState(actualData: Any?) {
            (actualData as? TaskDraftModel)?.apply {
                createTime.text = timeHandler.getDateWithInTimeAndSeparator(createdAt)

                // deleteAt holds seconds; multiplying by 1000 gives milliseconds to compare with
                // System.currentTimeMillis().
                val endDate = deleteAt.toLong().times(1000L)
                val isToday = timeHandler.isToday(deleteAt)

                // Whole days left, truncated toward zero: 2.5 days ahead gives 2, and half a day
                // past gives 0, not -1; the divisor 86,400,000 fits in Int, and the division is
                // done in Long.
                @Suppress("MagicNumber")
                val deletedDays: Int = (((endDate - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)).toInt())
                // On the day of deleteAt, the fixed hint takes the place of the plural countdown.
                deleteTime.text =
                    if (isToday) itemView.context.getString(R.string.tasks_draft_today_deadline_hint)
                    else itemView.context.quantityString(
                        R.plurals.task_draft_delete_date_plural_hint,
                        deletedDays,
                        deletedDays
                    )

                // 3 or 4 days gives WARNING, 2 or fewer, overdue negatives included, gives
                // FAILURE, and 5 or more gives NONE.
                deleteTime.setStatus(
                    when (deletedDays) {
                        in DAYS_3 until DAYS_5 -> StatusMaterial.WARNING
                        in Int.MIN_VALUE..DAYS_2 -> StatusMaterial.FAILURE
                        else -> StatusMaterial.NONE
                    }
                )
                title.text = name
                onDeleteAnimationStart(this@DraftHolder)
            }
        }

        companion object {
            const val DAYS_1 = 1
            const val DAYS_2 = 2
            const val DAYS_3 = 3
            const val DAYS_5 = 5
        }
    }

    interface OnCategoryClickListener {
        fun onCategoryClick(position: Int, isExpanded: Boolean)
    }

    class DraftCategoryHolder(
        view: View,
        val clickListener: OnCategoryClickListener
    ) : ExpandableViewHolder<EmptyPresenter>(view, EmptyPresenter()) {

        private val title = itemView.findViewById<TextView>(R.id.title)
        private val expand = itemView.findViewById<TextView>(R.id.expand)

        /**
         * The toggle's label and colour are set on every bind, even when the data is not a
         * CategoryModel; the click listener reads bindingAdapterPosition and isExpanded() when
         * tapped, not when bound.
         */
        override fun refreshState(actualData: Any?) {
            expand.setText(if (isExpanded()) R.string.common_roll_up_button else R.string.common_expand_button)
            expand.setTextColor(itemView.context.color(R.color.secondary))
            (actualData as? CategoryModel)?.also {
                title.setText(it.name)
                expand.setOnClickListener {
                    clickListener.onCategoryClick(bindingAdapterPosition, isExpanded())
                }
            }
        }

        /**
         * Removes the toggle from layout when the group cannot expand, then lets the base holder
         * record the flag.
         */
        override fun canExpand(can: Boolean) {
            expand.visibility = if (can) View.VISIBLE else View.GONE
            super.canExpand(can)
        }
    }
}
