/*
 * Flattens track node models into node rows and info rows for a RecyclerView and binds them.
 * submitData rebuilds the rows from the models, notifies the list and then the page listeners.
 * Binding starts a countdown job for each holder in a main-thread scope. Each job is stored on its
 * holder and cancelled on rebind, on recycling and when the adapter leaves the RecyclerView.
 */
package com.elberex.learningprograms.screens.details_trajectory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.quantityString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.setImage
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.models.LearningNodeModel
import com.elberex.learningprograms.screens.details_trajectory.model.NodeUiModel
import com.elberex.learningprograms.ui.NodeDeadlineStringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Nodes of a track. Every node is a row; a node waiting for its delay counts the time down on its
 * own row, and the hint about the next item (its countdown or the wait for it) is a row of its
 * own after its node. When a countdown ends, onBottomReached asks for the nodes again.
 */
internal class LearningNodesAdapter(
    private val iconProvider: ContentIconProvider,
    private val deadlineProvider: NodeDeadlineStringProvider,
    private val timeHandler: ElberexTimeHandler,
    private val onBottomReached: () -> Unit,
    private val onClick: (LearningNodeModel) -> Unit,
    private val onLockedClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A Node row carries the delay date of its item when the item's info is NodeDelay, so the
     * countdown shows on the node itself.
     */
    internal sealed class Row {
        class Node(val node: LearningNodeModel, val delay: Int?) : Row()
        class Info(val info: NodeUiModel.Info) : Row()
    }

    /**
     * SupervisorJob keeps one failed countdown from cancelling the others, and Main lets the jobs
     * write to views.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var rows: List<Row> = emptyList()
    /**
     * The models last passed to submitData, which the listeners receive instead of the flattened
     * rows.
     */
    private var snapshot: List<NodeUiModel> = emptyList()
    private val pagesUpdatedListeners = mutableListOf<(LearningNodesAdapter, List<NodeUiModel>) -> Unit>()

    init {
        setHasStableIds(true)
    }

    fun submitData(items: List<NodeUiModel>) {
        snapshot = items
        // Example: content with NodeDelay gives one Node row with its delay; content with NextItem
        // gives a Node row then an Info row; NodeDelay without content gives one Info row; no
        // content and no info gives no row.
        rows = items.flatMap { item ->
            val info = item.info
            listOfNotNull(
                item.contentModel?.let { Row.Node(it, (info as? NodeUiModel.Info.NodeDelay)?.date) },
                info?.takeIf { it !is NodeUiModel.Info.NodeDelay || item.contentModel == null }?.let { Row.Info(it) }
            )
        }
        // Every row is redrawn because the rows are rebuilt from scratch; listeners run after the
        // notify.
        notifyDataSetChanged()
        pagesUpdatedListeners.forEach { it(this, snapshot) }
    }

    fun addOnPagesUpdatedListener(listener: (LearningNodesAdapter, List<NodeUiModel>) -> Unit) {
        pagesUpdatedListeners.add(listener)
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position] is Row.Node) TYPE_NODE else TYPE_INFO

    /**
     * Info rows get negative ids from their position, -1 at position 0 and -4 at position 3, so
     * they differ from each other; a node keeps its item id wherever it moves.
     */
    override fun getItemId(position: Int): Long = when (val row = rows[position]) {
        is Row.Node -> row.node.item.id.toLong()
        is Row.Info -> -1L - position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_NODE) {
            NodeHolder(inflater.inflate(R.layout.item_learning_node, parent, false))
        } else {
            InfoHolder(inflater.inflate(R.layout.item_learning_node_info, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Row.Node -> (holder as NodeHolder).bind(row, position)
            is Row.Info -> (holder as InfoHolder).bind(row.info)
        }
    }

    /**
     * Stops a countdown before the holder is reused for another row.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? NodeHolder)?.timer?.cancel()
        (holder as? InfoHolder)?.timer?.cancel()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancels the jobs but not the scope, so timers can start again if the adapter is attached
        // once more.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * date is in epoch seconds: a date 90 seconds ahead gives 90, and a past date gives a negative
     * number.
     */
    private fun remainingSeconds(date: Int) = (date - System.currentTimeMillis() / 1000).toInt()

    /**
     * 3725 seconds become 01:02:05; hours are not wrapped, so 90000 gives 25:00:00.
     */
    private fun formatTime(seconds: Int): String =
        String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)

    inner class NodeHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image = view.findViewById<ImageView>(R.id.image)
        private val title = view.findViewById<TextView>(R.id.title)
        private val progressText = view.findViewById<TextView>(R.id.progress_text)
        private val date = view.findViewById<StatusTextView>(R.id.take_to_date)
        private val statusIndicator = view.findViewById<ImageView>(R.id.status_indicator)
        private val timerText = view.findViewById<TextView>(R.id.timer)
        // The running countdown of this holder, cancelled by bind and by onViewRecycled.
        internal var timer: Job? = null
        // Set to onBottomReached before a countdown starts; the countdown code is given the
        // holder.
        var onTimerFinish: () -> Unit = {}

        fun updateTimerText(seconds: Int) {
            timerText.text = itemView.context.getString(R.string.learning_node_opens_in_s_text, formatTime(seconds))
        }

        fun bind(row: Row.Node, position: Int) {
            val node = row.node
            val item = node.item
            // Numbered from the adapter position, so position 0 shows 1.
            title.text = "${position + 1}. ${item.name}"
            image.setImage(item.image, iconProvider.getIconWide(item.contentType))
            // Locked nodes skip onClick and call onLockedClick instead.
            itemView.setOnClickListener { if (node.isLocked) onLockedClick() else onClick(node) }
            // A reused holder may still be running the previous row's countdown.
            timer?.cancel()
            // Hidden on rows without a delay, where no countdown rewrites it.
            timerText.isVisible = row.delay != null
            if (node.isLocked) {
                statusIndicator.setImageResource(R.drawable.ic_exclamation_in_circle)
                progressText.isVisible = false
                date.isVisible = false
            } else {
                // Progress 0.456 shows 45%, truncated; when there are points, a plural text for
                // value and max follows after a comma.
                progressText.text = listOfNotNull(
                    "${(item.progress.progress * 100f).toInt()}%",
                    item.points?.let {
                        // The plural form is chosen by max, not by value.
                        itemView.context.quantityString(R.plurals.common_d_from_d_points_text, it.max, it.value, it.max)
                    }
                ).joinToString(", ")
                progressText.isVisible = true
                val deadline = item.deadline
                date.isVisible = deadline != null
                if (deadline != null) {
                    date.status = deadline.status
                    date.text = deadlineProvider.getText(deadline.status, deadline.time)
                }
                // Success, failure and in progress each have their own icon; every other status
                // shows the offline icon.
                statusIndicator.setImageResource(
                    when (item.status.status) {
                        StatusMaterial.SUCCESS -> R.drawable.ic_checked_bg_secondary_40
                        StatusMaterial.FAILURE -> R.drawable.ic_alert_secondary_40
                        StatusMaterial.IN_PROGRESS -> R.drawable.ic_refresh_secondary_40
                        else -> R.drawable.ic_offline_secondary_40
                    }
                )
            }
            row.delay?.let { delay ->
                onTimerFinish = onBottomReached
                // The job is kept in timer so that a rebind or recycle can cancel it.
                timer = scope.launch { LearningNodesAdapterNodeHolderOnBindClosure2(remainingSeconds(delay), this@NodeHolder).invoke(this) }
            }
        }
    }

    inner class InfoHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text = view.findViewById<TextView>(R.id.info_text)
        internal var timer: Job? = null
        var onTimerFinish: () -> Unit = {}

        fun updateTimerText(seconds: Int) {
            text.text = itemView.context.getString(R.string.learning_node_next_opens_in_s_text, formatTime(seconds))
        }

        fun bind(info: NodeUiModel.Info) {
            // Stops a countdown left over from an earlier binding of this holder.
            timer?.cancel()
            when (info) {
                is NodeUiModel.Info.Loading -> text.setText(R.string.learning_node_next_loading_text)
                is NodeUiModel.Info.NextItem, is NodeUiModel.Info.NodeDelay -> {
                    // Both kinds carry a date in epoch seconds, which is counted down the same
                    // way.
                    val date = if (info is NodeUiModel.Info.NextItem) info.date else (info as NodeUiModel.Info.NodeDelay).date
                    val remaining = remainingSeconds(date)
                    // A zero date or one already passed shows the static hint instead of a
                    // countdown; 0 seconds left counts as passed.
                    if (date == 0 || remaining <= 0) {
                        text.setText(R.string.common_trajectories_type_consecutive_hint_discr_text)
                    } else {
                        // Set before launching so the countdown can call back when it ends.
                        onTimerFinish = onBottomReached
                        timer = scope.launch { LearningNodesAdapterInfoHolderOnBindClosure(remaining, this@InfoHolder).invoke(this) }
                    }
                }
            }
        }
    }

    /**
     * View types returned by getItemViewType and read in onCreateViewHolder.
     */
    private companion object {
        const val TYPE_NODE = 0
        const val TYPE_INFO = 1
    }
}
