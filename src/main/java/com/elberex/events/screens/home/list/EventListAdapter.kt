/*
 * Shows a paged list of events in a RecyclerView, with an optional collapsed mode that shows only
 * the first minVisibleItems entries. Incoming pages pass through submitData, which records whether
 * a next page exists, and getListFromPage flattens linked pages into one ordered list. setItems
 * keeps that full list in allItems and hands the superclass either all of it or a truncated
 * prefix, depending on hasMoreItems and isCollapsed. EventHolder reports each click as an Action
 * to a lambda built in onCreateViewHolder, which looks up the current item and calls the matching
 * constructor callback. Favorite changes go through updateFavorite and a FavoritePayload, which
 * refreshes only the star icon and skips a full rebind.
 */
package com.elberex.events.screens.home.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.BadgeRowView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.paging.PagedAdapter
import com.elberex.core.paging.PagedSource
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.badges.CommonBadges
import com.elberex.events.R
import com.elberex.events.data.EventBadges
import com.elberex.events.data.repository.EventModel
import com.elberex.events.screens.home.data.EventListUiModel

class EventListAdapter(
    private val minVisibleItems: Int,
    private val timeHandler: ElberexTimeHandler,
    private val onItemClick: (EventModel) -> Unit,
    private val onFavoriteClick: (EventModel, Boolean) -> Unit,
    private val onJoinClick: (EventModel) -> Unit,
    private val onSelectSessionClick: (EventModel) -> Unit
) : PagedAdapter<Int, EventListUiModel, EventListAdapter.EventHolder>(EventsListDiffer()) {

    override fun onBindViewHolder(holder: EventHolder, position: Int) {
        // A position with no loaded item is left unbound.
        val item = getItem(position) ?: return
        holder.bind(item)
        // bind never touches the favorite icon, so the favorite state is applied separately on
        // every full bind.
        holder.updateIsFavorite(item.isFavorite)
    }

    override fun onBindViewHolder(
        holder: EventHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first FavoritePayload is acted on, and it returns at once so no full rebind
        // happens. The Boolean payloads from EventsListDiffer.getChangePayload are not
        // FavoritePayload instances, so they reach the superclass call.
        for (payload in payloads) {
            when (payload) {
                is FavoritePayload -> {
                    // The model is mutated so later full binds and the next favorite toggle, which
                    // sends !isFavorite, start from the new value.
                    getItem(position)?.isFavorite = payload.value
                    holder.updateIsFavorite(payload.value)
                    return
                }
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EventHolder {
        return EventHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false),
            timeHandler
        ) { holder, action ->
            val item = getItem(holder.bindingAdapterPosition)
            if (item != null) {
                when (action) {
                    is EventHolder.Action.Button -> if (item.item.sessionProgress.hasMultipleSessions) {
                        onSelectSessionClick(item.item)
                    } else if (item.item.status.userState is EventModel.Status.State.Available) {
                        onJoinClick(item.item)
                    }
                    is EventHolder.Action.Favorite -> onFavoriteClick(item.item, !item.isFavorite)
                    is EventHolder.Action.Item -> onItemClick(item.item)
                }
            }
        }
    }

    override fun loadPage(position: Int) {
        // Further pages are requested only when the list is not capped. With any positive
        // minVisibleItems, this hook never triggers loading.
        if (minVisibleItems <= 0) {
            super.loadPage(position)
        }
    }

    override fun setItems(items: List<EventListUiModel>?, onCommitCallback: () -> Unit) {
        // Keeps the full list before any truncation; hasMoreItems and isCollapsed depend on it.
        allItems = items

        // While collapsed, only the first minVisibleItems are shown
        val visibleItems =
            if (hasMoreItems() && isCollapsed) items?.take(minVisibleItems) else items
        super.setItems(visibleItems, onCommitCallback)
    }

    override fun submitData(
        page: PagedSource.ResultPage<Int, EventListUiModel>?,
        onCommitCallback: () -> Unit
    ) {
        // A null page or a page without a next key marks the list as finished.
        isLastPage = page?.page?.next == null
        super.submitData(page, onCommitCallback)
    }

    fun updateFavorite(id: Int, value: Boolean) {
        // Only the items currently shown are searched, so an event hidden by the collapsed state
        // gets no notification.
        val index = getItems().indexOfFirst { it.item.id == id }
        if (index != -1) {
            notifyItemChanged(index, FavoritePayload(value))
        }
    }

    /**
     * Example: with minVisibleItems = 3, five items give true and three items give false. A value
     * of 0 always gives false.
     */
    fun hasMoreItems() = minVisibleItems != 0 && (allItems?.size ?: 0) > minVisibleItems

    var isLastPage = false
        private set
    private var allItems: List<EventListUiModel>? = null

    /**
     * The getter reports true whenever nothing would be hidden, whatever was last stored.
     * Assigning any value, even an unchanged one, re-submits allItems.
     */
    var isCollapsed = true
        get() = !hasMoreItems() || field
        set(value) {
            field = value
            // Re-submits the full item list so the new collapse state takes effect.
            setItems(allItems, {})
        }

    /**
     * Walks forward from the current page through next keys, appending each page's items, then
     * walks backward through prev keys, prepending. Example: with pages 1, 2 and 3 and page 2
     * current, the list grows from [2] to [2, 3] and then to [1, 2, 3]. Each walk stops when the
     * pages lookup yields no page.
     */
    override fun getListFromPage(page: PagedSource.ResultPage<Int, EventListUiModel>) =
        buildList {
            var nextPage: PagedSource.Page<Int, EventListUiModel>? = page.page
            while (nextPage != null) {
                addAll(nextPage.items)
                nextPage = page.pages[nextPage.next]
            }
            var prevPage: PagedSource.Page<Int, EventListUiModel>? = page.pages[page.page.prev]
            while (prevPage != null) {
                addAll(0, prevPage.items)
                prevPage = page.pages[prevPage.prev]
            }
        }

    /**
     * Items are matched by event id and compared by full equality. The change payload is a Boolean
     * that is true only when the favorite flag differs.
     */
    class EventsListDiffer : DiffUtil.ItemCallback<EventListUiModel>() {

        override fun areItemsTheSame(oldItem: EventListUiModel, newItem: EventListUiModel) =
            oldItem.item.id == newItem.item.id

        override fun areContentsTheSame(oldItem: EventListUiModel, newItem: EventListUiModel) =
            oldItem == newItem

        override fun getChangePayload(
            oldItem: EventListUiModel,
            newItem: EventListUiModel
        ): Any? =
            oldItem.isFavorite != newItem.isFavorite
    }

    /**
     * Fills one event row and sends every click, tagged with an Action, to onClick together with
     * this holder, so the adapter can resolve the current position.
     */
    class EventHolder(view: View, private val timeHandler: ElberexTimeHandler, private val onClick: (EventHolder, Action) -> Unit) :
        RecyclerView.ViewHolder(view) {

        fun bind(event: EventListUiModel) {
            title.text = event.item.name
            val status: List<BadgeRowView.Badge>
            val types: List<BadgeRowView.Badge>
            val date = event.item.date
            // Dated events show date, time, type and up to three status badges. Undated events
            // keep only the "new" badge and hide the date and type areas.
            if (date != null) {
                val nextDate = date.nextDate
                dateText.text = timeHandler.getRelativeDateShortMonthWeekDay(nextDate)
                timeText.text = timeHandler.getFormattedTime(nextDate)
                // The day counter appears only after the user has requested or confirmed. Example:
                // passed = 2 and total = 5 yields "2/" followed by the plural string chosen for 5.
                if (isJoinedStatus(event.item.status.userState)) {
                    //“x/y дней”
                    daysText.text = "${event.item.sessionProgress.passed}/" + itemView.context.resources.getQuantityString(
                            R.plurals.events_day_counter_text,
                            event.item.sessionProgress.total,
                            event.item.sessionProgress.total
                        )
                    daysText.visibility = View.VISIBLE
                } else {
                    daysText.visibility = View.GONE
                }
                // Badges appear in a fixed order (new, compulsory, rating), and absent ones are
                // dropped.
                status = listOf(
                    if (event.item.status.isNew) CommonBadges.New(false) else null,
                    if (event.item.isRequired) EventBadges.Compulsory() else null,
                    if (event.item.rating != null) EventBadges.Rating() else null
                ).filterNotNull()
                dateContainer.visibility = View.VISIBLE
                types = listOf(EventBadges.EventType(event.item.type.name))
                typeLayout.setBadges(types)
                typeLayout.visibility = View.VISIBLE
            } else {
                status = listOfNotNull(if (event.item.status.isNew) CommonBadges.New(false) else null)
                dateContainer.visibility = View.GONE
                typeLayout.visibility = View.GONE
            }
            if (status.isNotEmpty()) {
                statusLayout.setBadges(status)
                statusLayout.visibility = View.VISIBLE
            } else {
                statusLayout.visibility = View.GONE
            }
            val actionStatus = getStatus(event.item)
            actionButton.text = actionStatus.text
            actionButton.setStatus(actionStatus.status)
            actionButton.isEnabled = actionStatus.isEnabled
            // Clickability mirrors enabled, so a disabled status button never reaches the Button
            // action.
            actionButton.isClickable = actionButton.isEnabled
        }

        fun updateIsFavorite(value: Boolean) {
            favorite.isSelected = value
        }

        private fun isJoinedStatus(status: EventModel.Status.State): Boolean =
            status is EventModel.Status.State.Requested || status is EventModel.Status.State.Confirmed

        /**
         * Maps each user state to a colour material, a label and an enabled flag. Only Available
         * is enabled, and its label picks session selection first, then sign-up when confirmVisit
         * is set, and otherwise participate.
         */
        private fun getStatus(event: EventModel): Status {
            return when (val userState = event.status.userState) {
                is EventModel.Status.State.Available -> Status(
                    StatusMaterial.ASSIGNED,
                    when {
                        event.sessionProgress.hasMultipleSessions -> itemView.context.getString(R.string.events_select_session_text)
                        event.status.confirmVisit -> itemView.context.getString(R.string.events_sign_up_button_text)
                        else -> itemView.context.getString(R.string.events_participate_button_text)
                    },
                    true
                )
                is EventModel.Status.State.Requested -> Status(
                    StatusMaterial.ON_CHECKING,
                    itemView.context.getString(R.string.events_status_under_consideration_text),
                    false
                )
                is EventModel.Status.State.Confirmed -> Status(
                    StatusMaterial.SUCCESS,
                    itemView.context.getString(R.string.events_status_i_am_going_text),
                    false
                )
                is EventModel.Status.State.Rejected -> Status(
                    StatusMaterial.FAILURE,
                    itemView.context.getString(R.string.events_status_declined_text),
                    false
                )
                is EventModel.Status.State.Participated -> Status(
                    StatusMaterial.SUCCESS,
                    itemView.context.getString(R.string.events_status_complete_text),
                    false
                )
                is EventModel.Status.State.Missed -> Status(
                    StatusMaterial.FAILURE,
                    itemView.context.getString(R.string.events_status_missed_text),
                    false
                )
                is EventModel.Status.State.Passed -> Status(
                    StatusMaterial.PASSED,
                    itemView.context.getString(R.string.events_status_event_is_over_text),
                    false
                )
                is EventModel.Status.State.RegistrationOver -> Status(
                    StatusMaterial.FAILURE,
                    itemView.context.getString(R.string.events_registration_closed_error_text),
                    false
                )
                is EventModel.Status.State.WaitConfirm -> Status(
                    StatusMaterial.ON_CHECKING,
                    itemView.context.getString(R.string.events_status_waiting_for_attendance_confirmation_text),
                    false
                )
            }
        }

        /**
         * Holds the button's presentation as computed by getStatus.
         */
        private class Status(val status: StatusMaterial, val text: String, val isEnabled: Boolean)

        /**
         * Property initializers run in declaration order before init, so every view and click
         * listener is set up once, when the holder is created.
         */
        private val favorite = view.findViewById<ImageView>(R.id.favorite).apply {
            setOnClickListener { onClick(this@EventHolder, Action.Favorite()) }
        }
        private val statusLayout: BadgeRowView = itemView.findViewById(R.id.status_container)
        private val typeLayout: BadgeRowView = itemView.findViewById(R.id.type_container)
        private val actionButton: StatusTextView = itemView.findViewById<StatusTextView>(R.id.button).apply {
            setOnClickListener { onClick(this@EventHolder, Action.Button()) }
        }
        private val dateText: TextView = itemView.findViewById(R.id.date)
        private val timeText: TextView = itemView.findViewById(R.id.time)
        private val daysText: TextView = itemView.findViewById(R.id.days)
        private val dateContainer: View = itemView.findViewById(R.id.date_container)
        private val title: TextView = itemView.findViewById(R.id.title)

        init {
            itemView.setOnClickListener { onClick(this@EventHolder, Action.Item()) }
        }

        /**
         * A new Action instance is made for each click, and the adapter tells the kinds apart only
         * by type checks.
         */
        sealed class Action {
            class Button : Action()
            class Favorite : Action()
            class Item : Action()
        }
    }

    /**
     * Sent through notifyItemChanged by updateFavorite and used in the payload overload of
     * onBindViewHolder to refresh only the favorite icon.
     */
    class FavoritePayload(val value: Boolean)
}
