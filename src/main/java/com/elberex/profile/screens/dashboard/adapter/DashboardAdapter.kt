/*
 * Drives the dashboard list by turning each widget's string type into a view type, inflating the
 * matching holder and binding the widget data to it. The items setter drops widgets whose type is
 * unknown, so every stored item maps to a view type other than -1. getItemViewType and
 * onCreateViewHolder then meet through the numeric codes from getAdapterType. Group holders also
 * receive the widget name as their title, and the timer and listeners passed in are handed to the
 * holders that use them.
 */
package com.elberex.profile.screens.dashboard.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.services.time.ElberexCountDownTimer
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.screens.dashboard.DashboardScreen
import com.elberex.profile.screens.dashboard.adapter.banners.BannersWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.continue_.ContinueWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.deadline_content.DeadlineContentWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.discover.DiscoverWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.favorites.FavoritesWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.kpi.KpiWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.last_active.LastActiveWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.learning_items.LearningItemsWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.month_focus.MonthFocusWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.myresults.MyResultsWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.myteam.MyTeamWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.offline.OfflineWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.rewards.RewardsWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.sync.SyncWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.tests.TestsWidgetHolder

/**
 * The four listeners are shared by all holders created here; only the banner holder gets the timer
 * and the long-press listener.
 */
class DashboardAdapter(
    val timer: ElberexCountDownTimer,
    val scrollListener: HorizontalScrollListener.ScrollEventListener,
    val widgetClickListener: WidgetClickListener,
    val longPressListener: DashboardScreen.LongPressListener
) : RecyclerView.Adapter<CommonWidgetHolder<WidgetData>>() {

    private var orientation = 0
    /**
     * Assigning a list filters it and redraws, and reading back gives the filtered list, so the
     * positions used by the other methods refer to it. Example: types team, unknown and kpi keep
     * team and kpi as positions 0 and 1.
     */
    var items: List<Widget> = emptyList()
        set(value) {
            field = value.filter { getAdapterType(it.type) != -1 }
            notifyDataSetChanged()
        }

    /**
     * Group holders get the widget name as a title. When the widget data is null the method
     * returns without binding, so the holder keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: CommonWidgetHolder<WidgetData>, position: Int) {
        if (holder is WidgetGroupHolder<*, *>) {
            holder.onBind(items[position].data ?: return, items[position].name)
        } else {
            holder.onBind(items[position].data ?: return)
        }
    }

    /**
     * The codes here must match getAdapterType, and several group types share item_widget_group
     * and differ only in holder class. Example: kpi maps to 12, which inflates item_widget_kpi
     * into a KpiWidgetHolder. Any other code, such as 0 for rating, gets an anonymous holder over
     * item_empty that only stores the data.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): CommonWidgetHolder<WidgetData> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            99 -> {
                val view = inflater.inflate(R.layout.item_widget_sync, parent, false)
                SyncWidgetHolder(view, widgetClickListener)
            }
            2 -> {
                val view = inflater.inflate(R.layout.item_widget_group, parent, false)
                MyTeamWidgetHolder(view, widgetClickListener, scrollListener)
            }
            12 -> {
                val view = inflater.inflate(R.layout.item_widget_kpi, parent, false)
                return KpiWidgetHolder(view, widgetClickListener)
            }
            10 -> {
                val view = inflater.inflate(R.layout.item_dashboard_offline, parent, false)
                return OfflineWidgetHolder(view)
            }
            1 -> {
                val view = inflater.inflate(R.layout.item_widget_button, parent, false)
                ContinueWidgetHolder(view, widgetClickListener)
            }
            4 -> {
                val view = inflater.inflate(R.layout.item_widget_group, parent, false)
                TestsWidgetHolder(view, widgetClickListener, scrollListener)
            }
            6 -> {
                val view = inflater.inflate(R.layout.item_widget_group, parent, false)
                MonthFocusWidgetHolder(view, widgetClickListener, scrollListener)
            }
            7 -> {
                val view = inflater.inflate(R.layout.item_widget_group, parent, false)
                MyResultsWidgetHolder(view, widgetClickListener, scrollListener)
            }
            8 -> {
                val view = inflater.inflate(R.layout.item_widget_group, parent, false)
                DiscoverWidgetHolder(view, widgetClickListener, scrollListener)
            }
            13 -> {
                val view = inflater.inflate(R.layout.item_widget_reward_group, parent, false)
                RewardsWidgetHolder(view, widgetClickListener, scrollListener)
            }
            14 -> {
                val view = inflater.inflate(R.layout.item_widget_last_activity, parent, false)
                LastActiveWidgetHolder(view, widgetClickListener)
            }
            15 -> {
                val view = inflater.inflate(R.layout.item_widget_group, parent, false)
                LearningItemsWidgetHolder(view, widgetClickListener, scrollListener)
            }
            16 -> {
                val view = inflater.inflate(R.layout.item_widget_group, parent, false)
                FavoritesWidgetHolder(view, widgetClickListener, scrollListener)
            }
            17 -> {
                val view = inflater.inflate(R.layout.item_widget_group, parent, false)
                DeadlineContentWidgetHolder(view, widgetClickListener, scrollListener)
            }
            18 -> {
                val view = inflater.inflate(R.layout.item_widget_banners, parent, false)
                BannersWidgetHolder(view, timer, widgetClickListener, scrollListener, longPressListener)
            }
            else -> object : CommonWidgetHolder<WidgetData>(inflater.inflate(R.layout.item_empty,
                parent,
                false)) {

            }
        }
    }

    /**
     * Called per position before onCreateViewHolder; because the setter filtered out unknown
     * types, this never returns -1 for a stored item.
     */
    override fun getItemViewType(position: Int): Int {
        return getAdapterType(items[position].type)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Throws if position is outside the filtered list.
     */
    fun getItem(position: Int): Widget {
        return items[position]
    }

    /**
     * Rebinds every row with the same items, letting each holder lay itself out again.
     */
    fun orientationChanged() {
        this.notifyDataSetChanged()
    }

    /**
     * Maps widget type strings to view type codes; -1 marks an unsupported type and is what the
     * items setter filters on.
     */
    private fun getAdapterType(type: String): Int {
        return when (type) {
            "rating" -> 0
            "team" -> 2
            "test" -> 4
            "month_focus" -> 6
            "results" -> 7
            "discover" -> 8
            "badge" -> 13
            "continue_learning" -> 1
            "last_activity" -> 14
            "favorites" -> 16
            "offline" -> 10
            "entities_with_passing_date" -> 17
            "learning_items" -> 15
            "sync" -> 99
            "banner" -> 18
            "kpi" -> 12
            else -> -1
        }
    }

    /**
     * Single click channel for all widgets: type names the action, and the optional id, argument
     * and callback carry whatever that action needs.
     */
    interface WidgetClickListener {

        fun onWidgetClick(
            type: String,
            id: Int? = null,
            arg: Any? = null,
            callback: ((Any?) -> Unit)? = null
        )
    }

    companion object {
        /**
         * Type string for favorites clicks, equal to the favorites widget type that getAdapterType
         * maps to 16.
         */
        const val CLICK_FAVORITES = "favorites"
    }
}
