/*
 * Shows one clickable row with a count of tasks awaiting verification. The count is stored by
 * setCheckingCount, which refreshes the single row; bind then picks the status style and text from
 * that stored value. Every click on the row calls the constructor callback with no arguments.
 */
package com.elberex.myteam.screens.materials_tab.material_list.check_widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.myteam.R

class MaterialCheckingAdapter(
    private val onClickListener: () -> Unit
) : RecyclerView.Adapter<MaterialCheckingAdapter.CheckingHolder>() {
    /**
     * Starts at 0, so until setCheckingCount is called the row shows the no-task text.
     */
    private var count = 0

    init {
        // Together with the fixed id 1, this lets notifyItemChanged rebind the existing row.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckingHolder =
        CheckingHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tasks_widget, parent, false)
        ) {
            // The holder passed in is ignored; every click goes to the same callback.
            onClickListener()
        }

    override fun getItemCount() = 1

    override fun getItemId(position: Int) = 1L

    override fun onBindViewHolder(holder: CheckingHolder, position: Int) {
        holder.bind(count)
    }

    fun setCheckingCount(count: Int) {
        this.count = count
        // Position 0 is the only row, since getItemCount always returns 1.
        notifyItemChanged(0)
    }

    class CheckingHolder(view: View, clickListener: (CheckingHolder) -> Unit) : RecyclerView.ViewHolder(view) {
        private val description = itemView.findViewById<StatusTextView>(R.id.description)

        init {
            itemView.setOnClickListener { clickListener(this) }
        }

        fun bind(count: Int) = with(itemView.context.resources) {
            when {
                count > 0 -> {
                    description.setStatus(StatusMaterial.NEW)
                    // The count both selects the plural form and fills the format argument, so 3
                    // gives the plural text for 3.
                    description.text = getQuantityString(
                        R.plurals.myteam_widget_require_verification_task_quantity_text,
                        count,
                        count
                    )
                    description.visible()
                }

                // -1 means the count is not shown
                count == -1 -> {
                    description.text = ""
                    description.gone()
                }

                else -> {
                    // This branch covers 0 and any negative value other than -1, such as -2.
                    description.setStatus(StatusMaterial.ASSIGNED)
                    description.text = getString(R.string.myteam_tasks_error_no_task_title)
                    description.visible()
                }
            }
        }
    }
}
