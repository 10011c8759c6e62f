/*
 * Shows a dropdown's options as a RecyclerView list, with each option's title and a check mark
 * when it is selected, and reports taps through OnItemClickListener. setData replaces the list and
 * redraws every row. Binding the last row calls the optional next-page listener. Each holder keeps
 * the item it last bound, so its click handler, set once, reports the current item.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elberex.authorization.data.models.FormDropDownItemModel
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.visible

class FormDropDownAdapter(
    private val clickListener: OnItemClickListener,
    private val nextPageListener: OnDownScrollListener? = null
) :
    RecyclerView.Adapter<FormDropDownAdapter.ItemViewHolder>() {

    private val data = mutableListOf<FormDropDownItemModel>()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<FormDropDownItemModel>) {
        // Clearing first makes each call replace rather than append, so a loaded next page must be
        // passed together with the earlier items.
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_form_value_clickable, parent, false),
            clickListener
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(data[position])
        // Binding the last item asks for the next page
        if (position == itemCount - 1) {
            // This runs on every bind of the last position, including rebinds after scrolling
            // back, so the listener may be called repeatedly.
            nextPageListener?.onScrollIsDown()
        }
    }

    class ItemViewHolder(view: View, clickListener: OnItemClickListener) :
        RecyclerView.ViewHolder(view) {

        /**
         * Null until the first bind; clicks before then are ignored.
         */
        private var actualData: FormDropDownItemModel? = null

        private val title: TextView by lazy { view.findViewById(R.id.title) }
        private val chekIcon: View by lazy { view.findViewById(R.id.check) }

        fun bind(item: FormDropDownItemModel) {
            this.actualData = item
            itemView.isSelected = item.isSelected
            title.text = item.title
            if (item.isSelected) {
                chekIcon.visible()
            } else {
                chekIcon.gone()
            }
        }

        init {
            // Set once per holder, this reads actualData at click time, so a recycled holder
            // reports the item it was last bound to.
            view.setOnClickListener {
                actualData?.let { data ->
                    clickListener.onItemClick(data)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: FormDropDownItemModel)
    }
}
