/*
 * Shows event sessions as a paged list built on PagedAdapter, turning a holder's action callback
 * into onLeave or onJoin depending on whether the session is already joined. getListFromPage
 * flattens the linked pages held in a ResultPage into one ordered list, and SessionDiffCallback
 * matches sessions by id when that list changes.
 */
package com.elberex.events.screens.details.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.elberex.core.paging.PagedAdapter
import com.elberex.core.paging.PagedSource
import com.elberex.events.R
import com.elberex.events.data.models.SessionUiModel
import com.elberex.events.data.repository.DayModel
import com.elberex.events.screens.details.adapters.holders.ItemSessionViewHolder

class SessionAdapter(
    private val addToCalendarListener: (sessionId: Int, dayId: Int) -> Unit,
    private val onLocationClickListener: (DayModel.Type, Int) -> Unit,
    private val onJoin: (Int) -> Unit,
    private val onLeave: () -> Unit,
) : PagedAdapter<Int, SessionUiModel, ItemSessionViewHolder>(SessionDiffCallback()) {

    /**
     * Empty body: this adapter starts no page load for any position.
     */
    override fun loadPage(position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemSessionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event_session, parent, false)

        return ItemSessionViewHolder(
            view,
            addToCalendarListener,
            onLocationClickListener
        ) { holder ->
            getItem(holder.bindingAdapterPosition)?.let { item ->
                if (item.isParticipate) {
                    onLeave()
                } else {
                    onJoin(item.session.id)
                }
            }
        }
    }

    override fun getListFromPage(page: PagedSource.ResultPage<Int, SessionUiModel>): List<SessionUiModel> {
        val result = arrayListOf<SessionUiModel>()

        // Walks forward from the current page through next keys, then backward from its prev key,
        // inserting each earlier page at index 0 so the result stays in page order. With pages A,
        // B, C and B current: B, C, then A prepended gives A, B, C. Each chain stops at the first
        // key missing from pages.
        var topPage: PagedSource.Page<Int, SessionUiModel>? = page.page

        while (topPage != null) {
            result.addAll(topPage.items)

            topPage = page.pages[topPage.next]
        }

        var bottomPage: PagedSource.Page<Int, SessionUiModel>? = page.pages[page.page.prev]

        while (bottomPage != null) {
            result.addAll(0, bottomPage.items)

            bottomPage = page.pages[bottomPage.prev]
        }

        return result
    }

    override fun onBindViewHolder(holder: ItemSessionViewHolder, position: Int) {
        getItem(position)?.let { holder.onBind(it) }
    }

    class SessionDiffCallback : DiffUtil.ItemCallback<SessionUiModel>() {
        override fun areItemsTheSame(oldItem: SessionUiModel, newItem: SessionUiModel): Boolean {
            // The same session id means the same row; areContentsTheSame then uses full equality
            // to decide whether it must be rebound.
            return newItem.session.id == oldItem.session.id
        }

        override fun areContentsTheSame(oldItem: SessionUiModel, newItem: SessionUiModel): Boolean {
            return oldItem == newItem
        }
    }
}
