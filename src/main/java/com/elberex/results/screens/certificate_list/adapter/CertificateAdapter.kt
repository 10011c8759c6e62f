/*
 * Builds an expandable list in which each CertificateCategory is a header row and each Certificate
 * an item row, on top of ExpandableListAdapter. Header rows get a listener that toggles their
 * group, and item rows pass clicks to the supplied OnItemClickListener. A header shows its expand
 * control only when both the base class check for its position and the external flag allow it.
 */
package com.elberex.results.screens.certificate_list.adapter

import android.view.ViewGroup
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.results.R

class CertificateAdapter(
    minVisibleElements: Int,
    private val timeHandler: ElberexTimeHandler,
    private val onItemClickListener: OnItemClickListener,
) : ExpandableListAdapter<EmptyPresenter, CertificateCategory, Certificate>(EmptyPresenter()) {

    /**
     * The flag is read at bind time, so a change through setCanCategoryExpand affects only rows
     * bound afterwards, because nothing here notifies the list.
     */
    private var canExpand = true

    init {
        setMinimalVisibleItems(minVisibleElements)
        setRemoveEmptyGroups(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: EmptyPresenter,
    ): ExpandableViewHolder<EmptyPresenter> = when (type) {
        TYPE_HEADER -> CertificateCategoryHolder(
            itemView = inflateView(parent, R.layout.item_info_subcategory),
            clickListener = onCategoryClickListener
        )

        else -> CertificateHolder(inflateView(parent, R.layout.item_certificate), timeHandler, onItemClickListener)
    }

    /**
     * Any item that is not a Certificate, such as a category, is treated as a header.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is Certificate -> TYPE_MATERIAL
        else -> TYPE_HEADER
    }


    override fun onBindViewHolder(
        holder: ExpandableViewHolder<EmptyPresenter>,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // The base bind runs first so the holder already has its data when the visibility of the
        // expand control is set.
        super.onBindViewHolder(holder, position, payloads)
        (holder as? CertificateCategoryHolder)?.canExpand(canExpand(position) && canExpand)
    }

    override fun prepareList() {
        super.prepareList()

        if (getGroups().size == 1) {
            // Единственная группа раскрывается сразу
            expandGroup(0)
        }
    }

    fun setCanCategoryExpand(canExpand: Boolean) {
        this.canExpand = canExpand
    }

    private val onCategoryClickListener = object : OnCategoryClickListener {
        override fun onCategoryClick(
            position: Int,
            isExpanded: Boolean,
        ) {

            when {
                isExpanded -> collapseGroup(position)
                else -> expandGroup(position)
            }
        }
    }

    companion object {
        const val TYPE_HEADER = 2
        const val TYPE_MATERIAL = 3
    }
}
