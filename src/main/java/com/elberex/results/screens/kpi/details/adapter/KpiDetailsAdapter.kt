/*
 * Flattens paged KPI detail data into one list of header, date and transaction rows, and asks for
 * the next page when the last row is bound. Each incoming item is placed first, followed by the
 * items nested in its ListComponent, so a date row comes before its entries. setItems resets
 * dateGroups and records each item's timestamp, and addItems checks that set so a date already on
 * screen is not repeated when a later page continues it. getItemViewType maps the
 * TypeStringComponent string to one of three type constants, and onCreateViewHolder turns each
 * constant into its holder.
 */
package com.elberex.results.screens.kpi.details.adapter

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.results.R
import com.elberex.results.screens.kpi.details.adapter.holders.KpiDetailsDateHolder
import com.elberex.results.screens.kpi.details.adapter.holders.KpiDetailsHeader
import com.elberex.results.screens.kpi.details.adapter.holders.KpiDetailsTransactionHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class KpiDetailsAdapter(
    private val pagination: ScrollDownPagination,
    private val listener: OnComponentClickListener
) : ComponentAdapter() {

    /**
     * Timestamps, in milliseconds, of the date rows already in the list; the set carries over
     * between setItems and each later addItems call.
     */
    val dateGroups = mutableSetOf<Long>()

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Binding the final row, for example position 9 when itemCount is 10, requests more data;
        // this happens on every bind of that row, not only the first.
        if (position == itemCount - 1) {
            pagination.onScrollIsDown()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Any type other than header or transaction, including TypeDateGroup, gets a date holder;
        // the cast gives all three holder classes the adapter's holder type.
        return when (type) {
            TypeHeader -> KpiDetailsHeader(inflateView(parent, R.layout.item_kpi_details_header_holder), listener)
            TypeTransaction -> KpiDetailsTransactionHolder(inflateView(parent, R.layout.item_kpi_details_action_holder), listener)
            else -> KpiDetailsDateHolder(inflateView(parent, R.layout.item_kpi_details_date_holder))
        } as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

    /**
     * Replaces the list and rebuilds dateGroups from the new items only, so dates from an earlier
     * list no longer count as shown.
     */
    override fun setItems(items: List<ComponentData>) {
        dateGroups.clear()
        val withDates = mutableListOf<ComponentData>()
        items.forEach { local ->
            val timeStampComponent = local.data[TimestampComponent::class.java] as? TimestampComponent
            // Items without a timestamp are still listed but add nothing to dateGroups.
            val date = timeStampComponent?.timeMs
            if (date != null) {
                dateGroups.add(date)
            }

            val localWithDate = listOf(local)

            val listComponentData = (local.data[ListComponent::class.java] as? ListComponent)?.items.orEmpty()

            // The item comes first, then its nested items, so a date item with three nested
            // entries adds four rows.
            withDates.addAll(localWithDate + listComponentData)
        }

        super.setItems(withDates)
    }

    override fun addItems(items: List<ComponentData>) {
        val withDates = mutableListOf<ComponentData>()
        items.forEach { local ->
            val date = (local.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0L

            // A date group already shown keeps its header; only its nested items are appended
            val localWithDate = if (!dateGroups.contains(date)) {
                // A missing timestamp counts as 0L here, so all dateless items share one group and
                // only the first of them across pages is added as a row.
                dateGroups.add(date)
                listOf(local)
            } else {
                listOf()
            }

            val listComponentData = (local.data[ListComponent::class.java] as? ListComponent)?.items.orEmpty()

            withDates.addAll(localWithDate + listComponentData)
        }

        super.addItems(withDates)
    }

    override fun getItemViewType(position: Int): Int {
        // A missing TypeStringComponent or any unmatched string falls through to TypeDateGroup.
        return when ((getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "header" -> TypeHeader
            "kpi" -> TypeTransaction
            else -> TypeDateGroup
        }
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder.
         */
        const val TypeHeader = 0
        const val TypeTransaction = 1
        const val TypeDateGroup = 2
    }
}
