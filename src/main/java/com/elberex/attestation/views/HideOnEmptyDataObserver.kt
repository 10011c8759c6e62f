package com.elberex.attestation.views

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Hides [viewToHide] while the adapter holds no items and shows it again once it has some. */
class HideOnEmptyDataObserver(
    private val adapter: RecyclerView.Adapter<*>,
    private val viewToHide: View
) : RecyclerView.AdapterDataObserver() {

    private fun update() {
        viewToHide.visibility = if (adapter.itemCount == 0) View.GONE else View.VISIBLE
    }

    override fun onChanged() = update()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
}
