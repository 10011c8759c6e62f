/*
 * A RecyclerView adapter shows a paged list that mixes category header rows and task rows, and
 * picks the holder type from each item's class. The existing grouping override flattens every
 * loaded page, keeps only TaskListUIModel items and places each category right before its tasks. A
 * task row shows points, a "new" badge, and either the description or a re-execution hint. When
 * the task id is in taskDraftsIds, the row shows a "continue" text instead. Download changes
 * arrive as a payload through updateDownloadState, so only the arrow is rebound, while
 * setTasksDraftId rebinds every row.
 */
package com.elberex.tasks.screens.tasks.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.paging.PagedAdapter
import com.elberex.core.paging.PagedSource
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.quantityString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.screens.tasks.data.TaskListUIModel

class TasksAdapter(
    private val timeHandler: ElberexTimeHandler,
    private val onDeleteClick: (TaskModel) -> Unit,
    private val onTaskClick: (TaskModel) -> Unit,
) : PagedAdapter<Int, Any, RecyclerView.ViewHolder>(
    diffCallback = TaskDiffCallback()
) {
    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_CATEGORY = 1
    }

    /**
     * Ids of tasks that have a draft, read by each full task bind. Changes made through
     * setTasksDraftId are notified; direct edits show only after a later rebind.
     */
    val taskDraftsIds = mutableListOf<Int>()

    class TaskHolder(
        val timeHandler: ElberexTimeHandler,
        view: View,
        onDeleteClickListener: (TaskHolder) -> Unit,
        clickListener: (TaskHolder) -> Unit,
    ) : RecyclerView.ViewHolder(view) {

        private val status: StatusTextView = itemView.findViewById(R.id.status)

        private val title: TextView = itemView.findViewById(R.id.title)

        private val description: TextView = itemView.findViewById(R.id.description)

        private val continueText: TextView = itemView.findViewById(R.id.continue_text)

        private val points: StatusTextView = itemView.findViewById(R.id.points)

        private val arrow: ImageView = itemView.findViewById(R.id.arrow)
        // Created once per holder and attached to the arrow only while the task is downloaded, so
        // delete can only be triggered from a downloaded row.
        private val onDeleteClick = View.OnClickListener {
            onDeleteClickListener(this)
        }

        // The badge text and NEW material are set once here because onBind only toggles the
        // badge's visibility and never changes its content.
        init {
            status.setStringProvider(CommonResourcesStringProvider(itemView.context))
            itemView.setOnClickListener {
                clickListener(this)
            }
            status.text = itemView.context.string(R.string.common_new_neuter_gen_status_text)
            status.setStatus(StatusMaterial.NEW)
        }

        fun onBind(item: TaskListUIModel, hasDraft: Boolean) {
            // points.max serves both as the plural quantity and as the format argument, so a max
            // of 1 selects the singular form and prints 1.
            item.task.points?.let { points ->
                this.points.text = itemView.context.quantityString(
                    R.plurals.common_point_number_text,
                    points.max,
                    points.max
                )
                this.points.visibility = View.VISIBLE
            } ?: run { this.points.visibility = View.GONE }

            if (item.task.isNew)
                status.visible()
            else status.gone()

            title.text = item.task.name
            if (hasDraft) {
                description.gone()
                continueText.visible()
            } else {
                description.visible()
                continueText.gone()
                description.toSimpleMarkDown(
                    when (item.task.completion) {
                        is TaskModel.Completion.Limit -> {
                            // The remaining time is rounded to the limit's period, so a Week limit
                            // uses Round.Week. The result is lowercased and then inserted into the
                            // hint.
                            val time = timeHandler.getRoundRemainingTime(
                                when (item.task.completion.type) {
                                    TaskModel.Completion.Limit.Type.Day -> ElberexTimeHandler.Round.Day
                                    TaskModel.Completion.Limit.Type.Week -> ElberexTimeHandler.Round.Week
                                    TaskModel.Completion.Limit.Type.Month -> ElberexTimeHandler.Round.Month
                                }
                            ).lowercase()
                            // The hint resource is the format string and the lowercased time fills
                            // its placeholder.
                            String.format(
                                itemView.context.getString(R.string.tasks_reexecution_hint_text),
                                time
                            )
                        }
                        is TaskModel.Completion.Check,
                        is TaskModel.Completion.Success -> item.task.description
                    }
                )
            }
        }

        // A downloaded task shows the completed icon and uses the arrow as a delete button;
        // otherwise the arrow is only a decoration with no listener.
        fun setDownload(downloaded: Boolean) {
            if (downloaded) {
                arrow.setOnClickListener(onDeleteClick)
                arrow.setImageResource(R.drawable.ic_download_completed)
            } else {
                arrow.setOnClickListener(null)
                arrow.setImageResource(R.drawable.ic_arrow_right)
            }
        }
    }

    class TaskCategoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.title)
        private val description: TextView? = view.findViewById(R.id.description)

        fun onBind(item: CategoryModel) {
            title.visibility = View.VISIBLE
            // A blank or whitespace-only name becomes null, so the elvis falls back to the default
            // section title.
            title.text = item.name.ifBlank { null }
                ?: itemView.context.getString(R.string.tasks_section_title)
            // INVISIBLE rather than GONE keeps the description's space in the shared group-title
            // layout.
            description?.visibility = View.INVISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        return if (viewType == TYPE_CATEGORY) {
            TaskCategoryHolder(layoutInflater.inflate(com.elberex.core.R.layout.item_group_title, parent, false))
        } else {
            // Both callbacks look up the item at click time through bindingAdapterPosition, so
            // they act on the row's current item. If that item is not a TaskListUIModel, the click
            // is ignored.
            TaskHolder(
                timeHandler,
                layoutInflater.inflate(R.layout.item_task_holder, parent, false),
                onDelete@{ holder ->
                    onDeleteClick((getItem(holder.bindingAdapterPosition) as? TaskListUIModel ?: return@onDelete).task)
                },
                onClick@{ holder ->
                    onTaskClick((getItem(holder.bindingAdapterPosition) as? TaskListUIModel ?: return@onClick).task)
                }
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is TaskCategoryHolder) {
            // An item whose type does not match the holder leaves the holder unbound instead of
            // throwing.
            item as? CategoryModel ?: return

            holder.onBind(item)
        } else if (holder is TaskHolder) {
            item as? TaskListUIModel ?: return

            // Draft state is a linear search of taskDraftsIds, done on every full bind.
            holder.onBind(item, taskDraftsIds.contains(item.task.id))
            holder.setDownload(item.task.offline != null)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Any non-empty payload list means only the listed changes are applied. Download payloads
        // update the arrow, other payloads are skipped, and the full bind does not run.
        if (payloads.isNotEmpty()) {
            payloads.forEach {
                if (it is UpdateDownloadStatePayload && holder is TaskHolder) {
                    holder.setDownload(it.isDownloaded)
                }
            }
            return
        }
        // Empty payloads fall through to the superclass, which performs the full bind.
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * Every item that is not a CategoryModel is treated as a task row, matching the holder chosen
     * in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is CategoryModel -> TYPE_CATEGORY
        else -> TYPE_ITEM
    }

    // Groups the tasks by category: each category is followed by its tasks
    override fun getListFromPage(page: PagedSource.ResultPage<Int, Any>): List<Any> =
        page.pages
            .values
            .map { pageResult -> pageResult.items.filterIsInstance<TaskListUIModel>() }
            .flatten()
            .groupBy { it.category }
            .map { grouped -> listOf(grouped.key) + grouped.value }
            .flatten()

    override fun getItemCount(): Int = getItems().size

    /**
     * Carries only the new download flag, so a partial bind updates the arrow without rebinding
     * text.
     */
    class UpdateDownloadStatePayload(
        val isDownloaded: Boolean
    )

    fun setTasksDraftId(ids: List<Int>) {
        taskDraftsIds.clear()
        taskDraftsIds.addAll(ids)
        /**
         * The whole range is notified because any task row's draft state may have changed; header
         * rows are rebound too.
         */
        notifyItemRangeChanged(0, itemCount)
    }

    fun updateDownloadState(task: TaskModel, isDownloaded: Boolean) {
        // Matching uses TaskModel equality, and only the first match is updated. A task not in the
        // list gives -1 and sends no notification.
        val index = getItems().indexOfFirst { (it as? TaskListUIModel)?.task == task }
        if (index != -1) {
            notifyItemChanged(index, UpdateDownloadStatePayload(isDownloaded))
        }
    }
}
