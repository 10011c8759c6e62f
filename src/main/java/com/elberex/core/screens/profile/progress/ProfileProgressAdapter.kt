/*
 * Maps dashboard widgets to view holders for the profile progress list. getItemViewType turns each
 * widget's type string into an integer and onCreateViewHolder turns that integer back into a
 * holder and layout, so the two tables must be changed together. Unknown strings become -1 and get
 * an empty placeholder view. Holders that scroll horizontally share the single scrollListener, and
 * MyTeamHolder also receives the tablet flag. Assigning items refreshes the whole list at once.
 */
package com.elberex.core.screens.profile.progress

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.kpi.widget.KpiWidgetHolder
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.dataMyTeam.LastActivityHolder
import com.elberex.core.screens.profile.progress.deadline_content.DeadlineContentGroupHolder
import com.elberex.core.screens.profile.progress.discover.DiscoversHolder
import com.elberex.core.screens.profile.progress.favorites.FavoritesHolder
import com.elberex.core.screens.profile.progress.learning_program.LearningProgramHolder
import com.elberex.core.screens.profile.progress.month_focus.MonthFocusHolder
import com.elberex.core.screens.profile.progress.my_team.MyTeamHolder
import com.elberex.core.screens.profile.progress.rewards.RewardsHolder
import com.elberex.core.screens.profile.progress.tests.TestsHolder
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.holders.MyResultsHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ProfileProgressAdapter(
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    private val scrollListener: HorizontalScrollListener.ScrollEventListener,
    @IsTablet val isTablet: Boolean
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Widget, ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {

    /**
     * The setter stores the caller's list itself; edits made to that list in place, without
     * reassigning items, send no notification, and each reassignment redraws every row.
     */
    var items: MutableList<Widget> = mutableListOf()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>> {
        // View types are the ones returned by getItemViewType
        val viewHolder: ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>> = when (type) {
            0 -> {
                RatingHolder(inflateView(parent, R.layout.item_widget_rating), presenter)
            }
            1 -> {
                ContinueHolder(inflateView(parent, R.layout.item_widget_button), presenter)
            }
            7 -> {
                MyResultsHolder(inflateView(parent, R.layout.item_widget_group), presenter, scrollListener)
            }
            6 -> {
                MonthFocusHolder(inflateView(parent, R.layout.item_widget_group), presenter)
            }
            2 -> {
                MyTeamHolder(inflateView(parent, R.layout.item_widget_group), presenter, isTablet, scrollListener)
            }
            8 -> {
                DiscoversHolder(inflateView(parent, R.layout.item_widget_group), presenter, scrollListener)
            }
            4 -> {
                TestsHolder(inflateView(parent, R.layout.item_widget_group), presenter, scrollListener)
            }
            10 -> {
                OfflineHolder(inflateView(parent, R.layout.item_dashboard_offline), presenter)
            }
            12 -> {
                KpiWidgetHolder(inflateView(parent, R.layout.item_widget_kpi), presenter)
            }
            13 -> {
                RewardsHolder(inflateView(parent, R.layout.item_widget_reward_group), presenter, scrollListener)
            }
            // Type 14 builds the same LastActivityHolder with the same layout as
            // ProfileMyTeamDataAdapter uses for id 14.
            14 -> {
                LastActivityHolder(inflateView(parent, R.layout.item_widget_last_activity), presenter)
            }
            15 -> {
                LearningProgramHolder(inflateView(parent, R.layout.item_widget_group), presenter, scrollListener)
            }
            16 -> {
                FavoritesHolder(inflateView(parent, R.layout.item_widget_group), presenter, scrollListener)
            }
            // Sync uses 99, apart from the other codes, which all lie between 0 and 17.
            99 -> {
                SyncHolder(inflateView(parent, R.layout.item_widget_sync), presenter)
            }
            17 -> {
                DeadlineContentGroupHolder(inflateView(parent, R.layout.item_widget_group), presenter, scrollListener)
            }
            else -> object : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(View(parent.context), presenter) {
                override fun refreshState(actualData: Widget) {}
            }
        }
        return viewHolder
    }

    override fun getItem(position: Int): Widget = items[position]

    /**
     * For example, a widget of type "badge" maps to 13, which onCreateViewHolder turns into a
     * RewardsHolder on item_widget_reward_group; matching is exact and case-sensitive, so "Badge"
     * would fall to -1.
     */
    override fun getItemViewType(position: Int): Int = when (items[position].type) {
        "favorites" -> 16
        "offline" -> 10
        "last_activity" -> 14
        "rating" -> 0
        "continue_learning" -> 1
        "learning_items" -> 15
        "kpi" -> 12
        "sync" -> 99
        "team" -> 2
        "test" -> 4
        "badge" -> 13
        "discover" -> 8
        "entities_with_passing_date" -> 17
        "month_focus" -> 6
        "results" -> 7
        else -> -1
    }

    override fun getItemCount(): Int = items.size
}
