/*
 * Shows at most one needs-improvement card, whose description gives a count set through
 * setCheckingCount, and shows no rows when that count is zero or less. setCheckingCount stores the
 * count and forces a full rebind, and the single position then binds that count into the card.
 * Tapping the card calls the constructor's callback with no arguments.
 */
package com.elberex.tasks.screens.tasks.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.tasks.R

class TaskImprovementAdapter(
    private val onClickListener: () -> Unit
) : RecyclerView.Adapter<TaskImprovementAdapter.RevisionHolder>() {

    /**
     * getItemCount derives its 0 or 1 rows from this value, so any count of zero or less hides the
     * card.
     */
    private var count = 0

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RevisionHolder {
        return RevisionHolder(
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_widget_revision_card, parent, false),
            clickListener = { onClickListener() }
        )
    }

    override fun onBindViewHolder(holder: RevisionHolder, position: Int) {
        holder.bind(count)
    }

    override fun getItemCount(): Int {
        return if (count > 0) 1 else 0
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCheckingCount(count: Int) {
        this.count = count
        // A full refresh is used because the row count can switch between 0 and 1, and the single
        // row's text changes as well.
        notifyDataSetChanged()
    }

    /**
     * Every row shares id 1, which holds up because there is never more than one row.
     */
    override fun getItemId(position: Int): Long = 1L

    class RevisionHolder(
        view: View,
        clickListener: (RevisionHolder) -> Unit,
    ) : RecyclerView.ViewHolder(view) {

        private val description: StatusTextView = itemView.findViewById(R.id.description)
        private val title: TextView = itemView.findViewById(R.id.title)

        init {
            itemView.setOnClickListener {
                clickListener(this)
            }
        }

        /**
         * Through this adapter, bind runs only with a count above zero, since no row exists
         * otherwise; the else branch clears and hides the description for a count of zero or less.
         */
        fun bind(count: Int) {
            title.setText(itemView.context.getString(R.string.common_needs_improvement_status_text))
            val res = itemView.context.resources
            if (count > 0) {
                description.setStatus(StatusMaterial.NEW)
                description.text = res.getQuantityString(
                    R.plurals.myteam_widget_require_verification_task_quantity_text,
                    count,
                    count
                )
                description.visible()
            } else {
                description.text = ""
                description.gone()
            }
        }
    }
}
