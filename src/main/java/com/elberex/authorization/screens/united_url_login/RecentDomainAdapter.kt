/*
 * Shows recent domains in a RecyclerView and passes a tap on a domain's name or on its remove
 * control to the caller's listener, together with which of the two was tapped. The adapter keeps
 * its own copy of the list, filled by setItems, and each holder looks up its item in that copy at
 * click time.
 */
package com.elberex.authorization.screens.united_url_login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.common.features.configuration.configuration_api.data.DomainItem
import com.elberex.core.toStringLimit

class RecentDomainAdapter(
    val listener: (DomainItem, Action) -> Unit
) : RecyclerView.Adapter<RecentDomainAdapter.DomainViewHolder>() {

    /**
     * Click handlers are attached once, when the holder is created, rather than on each bind, so a
     * recycled holder keeps them.
     */
    class DomainViewHolder(
        view: View,
        click: (DomainViewHolder, Action) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        companion object {
            /**
             * Passed to toStringLimit so the shown name is capped at this length.
             */
            const val DOMAIN_NAME_SIZE_LIMIT = 35
        }

        private val title: TextView = view.findViewById(R.id.domain_name)

        init {
            title.setOnClickListener { click(this, Action.Click) }
            view.findViewById<View>(R.id.remove_domain).setOnClickListener {
                click(this, Action.Remove)
            }
        }

        fun bind(domain: DomainItem) {
            title.text = domain.name.toStringLimit(DOMAIN_NAME_SIZE_LIMIT)
        }
    }

    /**
     * setItems copies the caller's elements in here, so later changes to the caller's list don't
     * reach the adapter.
     */
    private val items = mutableListOf<DomainItem>()

    enum class Action {
        Click, Remove
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DomainViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The holder's position is read at click time, not captured at bind, so the item matches
        // the current list; absoluteAdapterPosition is NO_POSITION (-1) while a change is pending,
        // so such a tap is ignored.
        return DomainViewHolder(inflater.inflate(R.layout.item_domain, parent, false)) { holder, action ->
            val position = holder.absoluteAdapterPosition
            if (position != RecyclerView.NO_POSITION) listener.invoke(items[position], action)
        }
    }

    override fun onBindViewHolder(holder: DomainViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    fun setItems(items: List<DomainItem>) {
        this.items.clear()
        this.items.addAll(items)
        // Every row is redrawn, since no per-item diff is computed; an empty input list leaves no
        // rows.
        notifyDataSetChanged()
    }
}
