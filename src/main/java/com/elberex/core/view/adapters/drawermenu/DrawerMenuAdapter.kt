/*
 * Holds the drawer's module list and the one module marked as selected. setItems replaces the
 * list, and setSelected redraws the old and new selection. Each bind reads the title, image,
 * fallback icon and new-item count from the item's component map.
 */
package com.elberex.core.view.adapters.drawermenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener

/**
 * The modules of the side drawer: icon, title and the count of new items; the selected module is
 * marked, and a tap is reported as an "item" click.
 */
class DrawerMenuAdapter(private val listener: OnComponentClickListener) :
    RecyclerView.Adapter<DrawerMenuAdapter.Holder>() {

    private val items = mutableListOf<ComponentData>()
    /**
     * bind compares this by identity, but notifyItemChanged finds it with equals through indexOf.
     * setItems does not clear it.
     */
    private var selected: ComponentData? = null

    fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        // Refreshes the whole list. No diff is computed, so every row rebinds.
        notifyDataSetChanged()
    }

    fun setSelected(item: ComponentData) {
        val previous = selected
        selected = item
        // Both rows are redrawn so the old one loses its mark. For example, moving the selection
        // from position 2 to 5 notifies 2, then 5. An item not in the list is skipped.
        previous?.let { notifyItemChanged(it) }
        notifyItemChanged(item)
    }

    fun notifyItemChanged(item: ComponentData) {
        val position = items.indexOf(item)
        if (position >= 0) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_drawer_menu, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: ElberexImageComponentView = view.findViewById(R.id.icon)
        private val title: TextView = view.findViewById(R.id.title)
        private val count: TextView = view.findViewById(R.id.count)

        fun bind(item: ComponentData) {
            title.text = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
            val image = (item.data[ImageComponent::class.java] as? ImageComponent)?.image
            val fallback = (item.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.drawableRes
            // An image takes priority. The fallback resource is used only when the item has no
            // image component.
            if (image != null) icon.setImage(image) else fallback?.let { icon.setImage(it) }
            // A missing count counts as zero. A count of 3 shows "3", and a count of 0 hides the
            // badge.
            val newCount = (item.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count ?: 0
            count.text = newCount.toString()
            count.visibility = if (newCount > 0) View.VISIBLE else View.GONE
            itemView.isSelected = item === selected
            itemView.setOnClickListener { listener.onComponentClick(item, "item") }
        }
    }
}
