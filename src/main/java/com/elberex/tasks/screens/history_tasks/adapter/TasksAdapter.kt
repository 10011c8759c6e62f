/*
 * Flattens grouped history answers into one row list: each group item is followed by the answers
 * in its list, and other items are kept as they are. A row's type depends on whether it carries
 * the group marker, and the sticky-header lookup uses the same test. Answer rows show status text,
 * task name, formatted time, a comment flag, a points badge and a changed-status dot, and report
 * clicks with their position. Binding the last row asks the pagination listener for more.
 */
package com.elberex.tasks.screens.history_tasks.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.capitalize
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.view.decorators.StickHeaderItemDecoration.StickyHeaderInterface
import com.elberex.tasks.R

/**
 * The history tab's rows: each day group (a [IsGroupComponent] item holding its answers in a
 * [ListComponent]) becomes a header row (view type 0) followed by its answers. Binding the last
 * row asks for the next page.
 */
class TasksAdapter(
    private val listener: OnComponentClickListener,
    private val scrollDownListener: ScrollDownPagination
) : RecyclerView.Adapter<TasksAdapter.CommonHolder>(), StickyHeaderInterface {

    /**
     * The flat row list, group rows followed by their answers in display order; setItems rebuilds
     * it whole.
     */
    private val items = mutableListOf<ComponentData>()

    fun setItems(list: List<ComponentData>) {
        items.clear()
        list.forEach { group ->
            if (group.contains(IsGroupComponent::class.java)) {
                items += group
                group[ListComponent::class.java]?.items?.forEach { (it as? ComponentData)?.let { answer -> items += answer } }
            } else {
                items += group
            }
        }
        // Every row is rebound after a rebuild.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_DATE) {
            DateHolder(inflater.inflate(R.layout.item_group_title, parent, false))
        } else {
            AnswerHolder(inflater.inflate(R.layout.item_history_task, parent, false), listener)
        }
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        holder.bind(items[position], position)
        // Binding the final row (row 4 of 5, say) asks for the next page; each rebind of that row
        // asks again.
        if (position == itemCount - 1) {
            scrollDownListener.onScrollIsDown()
        }
    }

    override fun getItemViewType(position: Int): Int =
        if (items[position].contains(IsGroupComponent::class.java)) TYPE_DATE else TYPE_ANSWER

    override fun getItemCount(): Int = items.size

    /**
     * Walks back from the row to the nearest group row at or above it. It returns NO_POSITION when
     * no group row comes first, as in a list that starts with a non-group item.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var position = itemPosition
        while (position >= 0) {
            if (isHeader(position)) return position
            position--
        }
        return RecyclerView.NO_POSITION
    }

    override fun isHeader(itemPosition: Int): Boolean = getItemViewType(itemPosition) == TYPE_DATE

    override fun onClickHeader(childAdapterPosition: Int) {
    }

    companion object {
        const val TYPE_DATE = 0
        const val TYPE_ANSWER = 1
    }

    open class CommonHolder(view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(item: ComponentData, position: Int) {}
    }

    class DateHolder(view: View) : CommonHolder(view) {

        private val title = itemView.findViewById<TextView>(R.id.title)

        override fun bind(item: ComponentData, position: Int) {
            title.text = item[TitleComponent::class.java]?.title.orEmpty().capitalize()
        }
    }

    class AnswerHolder(view: View, private val listener: OnComponentClickListener) : CommonHolder(view) {

        /**
         * Each answer holder fetches the time formatter from the app's assembly when it is
         * created.
         */
        private val timeHandler: ElberexTimeHandler =
            BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
        private val status = itemView.findViewById<TextView>(R.id.title)
        private val statusView = itemView.findViewById<IndicatorComponentView>(R.id.status)
        private val taskName = itemView.findViewById<TextView>(R.id.description)
        private val time = itemView.findViewById<TextView>(R.id.time)
        private val comment = itemView.findViewById<TextView>(R.id.comment)
        private val points = itemView.findViewById<StatusTextView>(R.id.points)

        override fun bind(item: ComponentData, position: Int) {
            val indicator = item[IndicatorComponent::class.java]?.status
            // An unknown or missing status code leaves the status text empty.
            status.text = when (indicator) {
                "completed" -> itemView.context.string(R.string.common_accepted_status_text)
                "failed" -> itemView.context.string(R.string.common_declined_status_text)
                "rejected" -> itemView.context.string(R.string.common_needs_improvement_status_text)
                "checking" -> itemView.context.string(R.string.common_under_check_text)
                else -> ""
            }
            taskName.text = item[DescriptionComponent::class.java]?.description.orEmpty()
            time.text = item[TimestampComponent::class.java]?.let { timeHandler.getFormattedTime(it.timeMs) }.orEmpty()
            comment.visibility = if (item.contains(HasCommentComponent::class.java)) View.VISIBLE else View.GONE

            val pointsComponent = item[PointsFromMaxPointsComponent::class.java]
            val completed = indicator == "completed"
            // Points are hidden when there is no points component, or when an accepted answer
            // earned 0.
            if (pointsComponent == null || (completed && pointsComponent.earnPoints == 0)) {
                points.visibility = View.GONE
            } else {
                // An accepted answer shows its earned points in success style; any other status
                // shows the maximum in assigned style. Example: "checking" with max 10 and earned
                // 0 shows 10 points.
                val number = if (completed) pointsComponent.earnPoints else pointsComponent.maxPoints
                points.text = itemView.resources.getQuantityString(R.plurals.common_point_number_text, number, number)
                points.setStatus(if (completed) StatusMaterial.SUCCESS else StatusMaterial.ASSIGNED)
                points.visibility = View.VISIBLE
            }

            statusView.setStatus(
                if (item.contains(HasStatusChangedComponent::class.java)) IndicatorComponentView.Status.CHANGED
                else IndicatorComponentView.Status.NONE
            )

            // The position is read when the click happens, not when the row was bound, and is
            // stored into the item itself before the listener gets it.
            itemView.setOnClickListener {
                item += AdapterPositionComponent(bindingAdapterPosition)
                listener.onComponentClick(item)
            }
        }
    }
}
