/*
 * Shows modules and their material attempts as one flat scrolling list of group headers and
 * material rows. setItems copies the given map into an ordered source, flattens each non-empty
 * module with its materials into items, and redraws the whole list. Each row's view type and
 * binding are chosen by the runtime class of the item at that position. A click on a header's
 * action or on a material row is mapped back to the item at the holder's current position and
 * forwarded along with that position. Binding the last row asks the pagination listener for more
 * data.
 */
package com.elberex.myteam.screens.employees_tab.check_required

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.string
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialAttemptModel
import com.elberex.myteam.data.models.MaterialAttemptModuleModel

class CheckRequiredListAdapter(
    private val pagination: OnDownScrollListener,
    private val groupClickListener: (MaterialAttemptModuleModel, Int) -> Unit,
    private val materialClickListener: (MaterialAttemptModel, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A linked map keeps the caller's iteration order, so headers appear in the same order as the
     * map passed to setItems.
     */
    private val source = linkedMapOf<MaterialAttemptModuleModel, List<MaterialAttemptModel>>()
    /**
     * Holds only MaterialAttemptModuleModel headers and MaterialAttemptModel rows; an item of any
     * other type makes getItemViewType throw.
     */
    private val items = mutableListOf<Any>()

    companion object {
        const val TypeGroup = 0
        const val TypeMaterial = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        with(LayoutInflater.from(parent.context)) {
            when (viewType) {
                TypeGroup -> GroupHolder(
                    inflate(
                        R.layout.item_employee_material_attempt_group,
                        parent,
                        false
                    )
                ) {
                    // The position is read when the click happens, not when the row is bound.
                    // getOrNull plus the type check drop the click when the position is
                    // NO_POSITION (-1) or now holds a different kind of item.
                    val position = it.absoluteAdapterPosition
                    val item = items.getOrNull(position)
                    if (item is MaterialAttemptModuleModel) {
                        groupClickListener.invoke(item, position)
                    }
                }
                TypeMaterial -> MaterialHolder(
                    inflate(
                        R.layout.item_employee_material_attempt,
                        parent,
                        false
                    )
                ) {
                    val position = it.absoluteAdapterPosition
                    val item = items.getOrNull(position)
                    if (item is MaterialAttemptModel) {
                        materialClickListener.invoke(item, position)
                    }
                }
                else -> {
                    // getItemViewType only returns the two constants, so this branch is reached
                    // only for some other view type.
                    error("unknown viewType $viewType")
                }
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is MaterialHolder && item is MaterialAttemptModel) {
            holder.bind(item)
        } else if (holder is GroupHolder && item is MaterialAttemptModuleModel) {
            holder.bind(item)
        }

        // Runs every time the last row is bound, including rebinds. For example, with 5 items,
        // binding position 4 calls onScrollIsDown again on each bind.
        if (position == itemCount - 1) pagination.onScrollIsDown()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is MaterialAttemptModuleModel -> TypeGroup
        is MaterialAttemptModel -> TypeMaterial
        else -> {
            error("unknown viewType for ${items[position]}")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(modules: Map<MaterialAttemptModuleModel, List<MaterialAttemptModel>>) {
        source.clear()
        source.putAll(modules)

        // Example: {A:[a1,a2], B:[], C:[c1]} becomes [A,a1,a2,C,c1]. B stays in source but gets no
        // header.
        items.clear()
        // Flat list: each non-empty module followed by its materials
        items.addAll(source.filterValues { it.isNotEmpty() }.map { listOf(it.key) + it.value }
            .flatten())
        // The flattened positions can shift anywhere after a reload, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    class GroupHolder(
        val view: View,
        val clickListener: (GroupHolder) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        private val title: TextView = itemView.findViewById(R.id.title)
        private val action: TextView = itemView.findViewById(R.id.action)

        init {
            // On a header, only the action text responds to clicks, not the whole row.
            action.setOnClickListener { clickListener.invoke(this) }
        }

        fun bind(item: MaterialAttemptModuleModel) {
            // itemsCount comes from the model, not from the number of material rows listed under
            // the header.
            title.text = "${item.module.name} (${item.itemsCount})"
            // Only the first content type decides the label. "task" gives the all-tasks text; any
            // other type, or no types at all, gives the all-materials text.
            action.text = getActionName(item.module.contentTypes.firstOrNull().orEmpty())
        }

        private fun getActionName(contentType: String): String {
            return if (contentType == "task") itemView.context.string(R.string.myteam_all_tasks_button_text)
            else itemView.context.string(R.string.myteam_reports_progress_all_materials_text)
        }
    }

    class MaterialHolder(
        val view: View,
        val clickListener: (MaterialHolder) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val title: TextView = itemView.findViewById(R.id.title)
        private val description: TextView = itemView.findViewById(R.id.description)
        private val date: TextView = itemView.findViewById(R.id.date)

        init {
            // On a material row, the whole row responds to clicks.
            itemView.setOnClickListener { clickListener.invoke(this) }
        }

        fun bind(model: MaterialAttemptModel) {
            title.text = model.materialName
            description.text = model.userName
            date.text = model.date
        }
    }
}
