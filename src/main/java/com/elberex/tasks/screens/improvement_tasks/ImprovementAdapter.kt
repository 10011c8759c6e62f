/*
 * Shows a list of answers grouped under day headers, with headers and answers stored together in
 * one mixed list. setItems groups the answers by the day from the time handler and puts each day's
 * key right before that day's answers. The row type is read from the element's class: a Long
 * becomes a header row, and anything else becomes an answer row. DateHolder formats the header
 * text and TaskHolder fills in an answer row. The sticky-header lookup walks backward through the
 * same list.
 */
package com.elberex.tasks.screens.improvement_tasks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.capitalize
import com.elberex.core.app.BaseApp
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.view.decorators.StickHeaderItemDecoration.StickyHeaderInterface
import com.elberex.tasks.R
import com.elberex.tasks.data.models.AnswerModel
import java.util.concurrent.TimeUnit

class ImprovementAdapter(
        private val timeHandler: ElberexTimeHandler,
        private val clickListener: OnItemClickListener,
        private val downScrollListener:OnDownScrollListener

): RecyclerView.Adapter<ImprovementAdapter.CommonHolder>(), StickyHeaderInterface {

        /**
         * Holds day keys and AnswerModel objects mixed together; the position of each entry
         * decides which header it falls under.
         */
        private val items = mutableListOf<Any>()

        // Each day header is followed by that day's answers, newest day first.
        fun setItems(items: List<AnswerModel>) {
            this.items.clear()
            // Answers from the same day go into one group and keep their input order within it;
            // the day keys must be comparable for the descending sort.
            this.items.addAll(items.groupBy {
                timeHandler.getDay(it.createdAt)
            }.toSortedMap(compareByDescending { it }).flatMap { entry ->
                listOf<Any>(entry.key) + entry.value
            })
            // The whole list is replaced, so every row is redrawn.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
                return if (viewType == TYPE_DATE) {
                        DateHolder(LayoutInflater.from(parent.context)
                                .inflate(R.layout.item_group_title, parent, false))
                } else {
                        TaskHolder(LayoutInflater.from(parent.context)
                                .inflate(R.layout.item_history_task, parent, false), clickListener)
                }
        }

        override fun onBindViewHolder(holder: CommonHolder, position: Int) {
                holder.bind(items[position])
                // This fires each time the last row is bound, not only the first time, so the
                // listener can be called more than once for the same end of the list.
                if (position == itemCount - 1) {
                        downScrollListener.onScrollIsDown()
                }
        }

        override fun getItemViewType(position: Int): Int {
                // Headers are only recognised when the day key is a Long; any other key type would
                // be treated as an answer row.
                return if (items[position] is Long) {
                        TYPE_DATE
                } else {
                        TYPE_ANSWER
                }
        }

        override fun getItemCount(): Int = items.size

        /**
         * Walks backward from the item until it finds a header. For example, with rows [H, A, A,
         * H, A], position 2 checks 2, 1, 0 and returns 0, while position 4 checks 4, 3 and returns
         * 3. A negative position returns NO_POSITION.
         */
        override fun getHeaderPositionForItem(itemPosition: Int): Int {
                if (itemPosition >= 0) {
                        for (i in 0..itemPosition) {
                                if (isHeader(itemPosition - i)) {
                                        return itemPosition - i
                                }

                                if (i == itemPosition) {
                                        break
                                }
                        }
                }
                return RecyclerView.NO_POSITION
        }

        override fun onClickHeader(childAdapterPosition: Int) {
        }

        override fun isHeader(itemPosition: Int): Boolean = getItemViewType(itemPosition) == TYPE_DATE

        companion object {
                const val TYPE_DATE = 0
                const val TYPE_ANSWER = 1
        }

        /**
         * The default bind does nothing; subclasses ignore items of the wrong type instead of
         * failing.
         */
        open class CommonHolder(view: View): RecyclerView.ViewHolder(view) {
                open fun bind(item: Any) {}
        }

    class DateHolder(view: View): CommonHolder(view) {

            /**
             * Gets its own time handler from the application assembly rather than the adapter's.
             */
            private val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
            private val date = itemView.findViewById<TextView>(R.id.title)

            override fun bind(item: Any) {
                    if (item !is Long) return

                    // The key is divided by 1000, and that value, compared with the current time
                    // minus one day, picks between the dated format and the relative format.
                    date.text = (item / 1000).let {
                            if (it > System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
                                    timeHandler.getDateWithYear(itemView.context, it)
                            else timeHandler.getRelativeDateWithDay(itemView.context, it)
                    }.capitalize()
            }
    }

    class TaskHolder(
            view: View,
            clickListener: OnItemClickListener
    ): CommonHolder(view) {

            private val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
            private val status = itemView.findViewById<TextView>(R.id.title)
            private val statusView = itemView.findViewById<IndicatorComponentView>(R.id.status)
            private val taskName = itemView.findViewById<TextView>(R.id.description)
            private val time = itemView.findViewById<TextView>(R.id.time)
            /**
             * Holds the model last bound, so the click listener set once in init always reports
             * the current row; before the first bind, clicks are ignored.
             */
            private var actualData: AnswerModel? = null
            private val comment = itemView.findViewById<TextView>(R.id.comment)
            private val points = itemView.findViewById<StatusTextView>(R.id.points)

            init {
                    view.setOnClickListener { actualData?.let { model -> clickListener.onItemClick(model) } }
            }

            override fun bind(item: Any) {
                    if (item !is AnswerModel) return

                    actualData = item
                    time.text = timeHandler.getFormattedTime(item.createdAt)
                    taskName.text = item.task.name

                    // An unknown status leaves the label empty.
                    status.text = when (item.status) {
                            "completed" -> itemView.context.string(R.string.common_accepted_status_text)
                            "failed" -> itemView.context.string(R.string.common_declined_status_text)
                            "rejected" -> itemView.context.string(R.string.common_needs_improvement_status_text)
                            "checking" -> itemView.context.string(R.string.common_under_check_text)
                            else -> ""
                    }

                    // Visibility is set both ways because recycled holders keep their state from
                    // earlier rows.
                    if (item.hasComment) comment.visibility = View.VISIBLE else comment.visibility = View.GONE

                    // With no points, the badge is hidden. A completed answer with 0 points is
                    // also hidden. Otherwise a completed answer shows the earned points as
                    // SUCCESS, and any other status shows maxPoints as ASSIGNED; for example,
                    // "checking" with maxPoints 5 shows the plural text for 5.
                    item.points?.let { points ->
                        val completed = item.status == "completed"

                        if (completed && points.points == 0) {
                            this.points.visibility = View.GONE
                        }
                        else {
                            val pointNumber = if (completed) points.points else points.maxPoints
                            this.points.text = itemView.resources.getQuantityString(R.plurals.common_point_number_text, pointNumber, pointNumber)
                            this.points.setStatus(if (completed) StatusMaterial.SUCCESS else StatusMaterial.ASSIGNED)
                            this.points.visibility = View.VISIBLE
                        }
                    } ?: run { this.points.visibility = View.GONE }

                    // The indicator is set to CHANGED for every answer, whatever its status.
                    statusView.setStatus(IndicatorComponentView.Status.CHANGED)
            }
    }
}
