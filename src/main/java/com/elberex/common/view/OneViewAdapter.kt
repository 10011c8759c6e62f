/*
 * Shows at most one arbitrary view inside a RecyclerView. The adapter keeps one optional provider
 * function, and both setView overloads route through setViewProvider, which moves the item count
 * between zero and one and sends the matching change, insert or remove notification. Each holder
 * wraps a FrameLayout inflated from item_one_view; on bind it clears that frame and adds whatever
 * view the provider returns.
 */
package com.elberex.common.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.R

class OneViewAdapter() : RecyclerView.Adapter<OneViewAdapter.OneViewHolder>() {

    /**
     * The empty bind lambda inflates the layout without further setup.
     */
    constructor(@LayoutRes layoutId: Int) : this() {
        setView(layoutId) {}
    }

    private var viewProvider: ((LayoutInflater, ViewGroup) -> View)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OneViewHolder {
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_one_view, parent, false)
        return OneViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return if (viewProvider != null) 1 else 0
    }

    override fun onBindViewHolder(
        holder: OneViewHolder,
        position: Int
    ) {
        holder.setView(viewProvider)
    }

    override fun getItemViewType(position: Int): Int {
        // The type follows the provider's hash, so a new provider usually gets a new type and
        // holders from the old one are not reused; with no provider it is 0.
        return viewProvider?.hashCode() ?: 0
    }

    fun setView(view: View?) {
        setViewProvider(if (view != null) ({ _, _ -> view }) else null)
    }

    fun setView(@LayoutRes layoutId: Int, bind: (View) -> Unit) {
        setViewProvider {
            inflater,
            container ->
            val view = inflater.inflate(layoutId, container, false)
            bind(view)
            view
        }
    }

    // Notifies the adapter about the switch between zero and one item
    private fun setViewProvider(provider: ((LayoutInflater, ViewGroup) -> View)?) {
        val previousItemCount = itemCount
        this.viewProvider = provider
        val currentItemCount = itemCount
        // Example: from no provider to one, previous 0 and current 1 give changedRange 0 and
        // insertCount 1, so item 0 is inserted; replacing a provider gives 1 and 1, so item 0 is
        // marked changed.
        val changedRange = Math.min(previousItemCount, currentItemCount)
        val insertCount = currentItemCount - previousItemCount
        notifyItemRangeChanged(0, changedRange)
        if (insertCount > 0) {
            notifyItemRangeInserted(changedRange, insertCount)
        } else if (insertCount < 0) {
            notifyItemRangeRemoved(changedRange, -insertCount)
        }
    }

    class OneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val layoutInflater = LayoutInflater.from(itemView.context)

        init {
            // The cast requires item_one_view's root to be a FrameLayout, otherwise construction
            // throws ClassCastException.
            val layout = itemView as FrameLayout
            val lp = layout.layoutParams
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT
            layout.layoutParams = lp
        }

        fun setView(provider: ((LayoutInflater, ViewGroup) -> View)?) {
            val layout = itemView as FrameLayout
            layout.removeAllViews()
            val view = provider?.invoke(layoutInflater, layout)
            view?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                layout.addView(it)
            }
        }
    }
}
