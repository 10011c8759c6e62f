/*
 * Binds the profile header row of the detalization list: avatar, name, rating place, point totals,
 * a horizontal badge strip with its category list, and an expandable KPI list. The constructor
 * sets up layout managers and adapters once, and refreshState then casts each item to HeaderBean
 * and pushes its data into those views and adapters. After each bind the holder registers itself
 * as a one-shot global layout listener on the badge list. It also serves as the KPI adapter's
 * click listener, opening the KPI results screen for unlocked items and showing a notice to the
 * current user for locked ones.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.screens.profile.progress.rewards.RewardCategoriesAdapter
import com.elberex.core.screens.profile.progress.rewards.RewardsAdapter
import com.elberex.core.services.Notifier
import com.elberex.core.services.analytics.RatingAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.decorators.DividerItemDecorator
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.visible
import com.elberex.rating.R
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.screens.detalization.DetalizationPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.Locale

internal class ProfileHeaderHolder(
        itemView: View,
        presenter: DetalizationPresenter,
        scrollListener: HorizontalScrollListener.ScrollEventListener
) : ScreenViewHolder<Any, DetalizationPresenter>(itemView, presenter),
        ViewTreeObserver.OnGlobalLayoutListener,
        OnComponentClickListener {

    /**
     * Set on every bind and read later in onComponentClick, so a KPI click uses the value from the
     * most recently bound header.
     */
    private var isCurrentUser: Boolean = false
    private val avatar = itemView.findViewById<ElberexImageView>(R.id.user_avatar)
    private val name = itemView.findViewById<TextView>(R.id.user_name)
    private val position = itemView.findViewById<TextView>(R.id.user_place)
    private val points = itemView.findViewById<TextView>(R.id.user_points)
    private val pointsText = itemView.findViewById<TextView>(R.id.user_points_text)
    private val achievementsPoints = itemView.findViewById<TextView>(R.id.achievements_points)
    private val emptyView = itemView.findViewById<View>(R.id.empty_bages)
    private val rewardsAdapter = RewardsAdapter<DetalizationPresenter>(presenter)
    private val categoriesAdapter = RewardCategoriesAdapter<DetalizationPresenter>(presenter)
    private val seeMore = itemView.findViewById<TextView>(R.id.see_more)
    private val categoriesList = itemView.findViewById<RecyclerView>(R.id.categories_list)
    private val rewardList = itemView.findViewById<RecyclerView>(R.id.badges_list)
    private val kpiList = itemView.findViewById<RecyclerView>(R.id.kpi_list)

    /**
     * Must stay declared before kpiAdapter, because that property's initializer calls
     * createKpiAdapter during construction, which reads this delegate.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val analyticsService: RatingAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(RatingAnalyticService::class.java)
    }

    /**
     * Built once per holder with the configured minimum section count, and with this holder as its
     * click listener.
     */
    private val kpiAdapter: KpiExpandableAdapter = createKpiAdapter()

    init {
        seeMore.visibility = View.GONE
        // Tapping the badges-and-points summary, not seeMore, calls the presenter's see-more
        // action.
        achievementsPoints.setOnClickListener { presenter.onSeeMoreClick() }

        rewardList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        rewardList.addItemDecoration(DividerItemDecorator(
                itemView.context.resources.getDimensionPixelSize(R.dimen.reward_offset)))

        categoriesList.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        categoriesList.adapter = categoriesAdapter

        // Horizontal scroll events of the badge strip are forwarded to the listener passed in by
        // whoever creates the holder.
        rewardList.addOnScrollListener(HorizontalScrollListener(scrollListener))
        rewardList.adapter = rewardsAdapter
        kpiList.layoutManager = LinearLayoutManager(itemView.context)
        kpiList.adapter = kpiAdapter
    }

    override fun refreshState(item: Any) {
        // Throws ClassCastException if any other item type is bound to this holder.
        item as HeaderBean

        val context = itemView.context
        isCurrentUser = item.isCurrentUser

        avatar.setImage(item.image)
        name.text = item.name
        position.text = context.getString(R.string.achievements_rating_place_text, item.order)

        // Total points collected over all reward categories
        var points = 0
        item.rewardsBean.categoriesData.forEach {
            val pointsComponent = it.data[PointsComponent::class.java] as? PointsComponent
            points += pointsComponent?.points ?: 0
        }
        // The number comes from item.points, and the plural wording next to it uses the same
        // value, so they always agree.
        this.points.text = item.points.toString()
        this.pointsText.text = context.resources.getQuantityString(R.plurals.common_point_without_number_text, item.points.toInt(), item.points.toInt())
        // The local sum is used here, not item.points. Categories with PointsComponent values 10
        // and 5 plus one without give 15, so the text is the badges tab title, a comma, and the
        // plural form for 15, which can differ from the header total.
        this.achievementsPoints.text = String.format(Locale.getDefault(), "%s, %s", context.getString(R.string.achievements_badges_tab_title), context.resources.getQuantityString(R.plurals.achievements_scores, points, points))

        val rewardsBean = item.rewardsBean

        // Only badgesData decides visibility, so categories are hidden along with the badges even
        // when categoriesData is non-empty. While the lists are hidden, both adapters keep their
        // previous contents.
        if (rewardsBean.badgesData.isEmpty()) {
            this.emptyView.visibility = View.VISIBLE
            this.rewardList.visibility = View.GONE
            this.categoriesList.visibility = View.GONE
        } else {
            this.emptyView.visibility = View.GONE
            this.categoriesList.visibility = View.VISIBLE
            this.rewardList.visibility = View.VISIBLE

            rewardsAdapter.showBadges(rewardsBean.badgesData)
            categoriesAdapter.showCategories(rewardsBean.categoriesData)
        }

        seeMore.visibility = View.GONE
        // A new registration happens on every bind, and onGlobalLayout removes it after the next
        // layout pass, so each bind gets one callback.
        rewardList.viewTreeObserver.addOnGlobalLayoutListener(this)

        val kpi = item.kpi
        // A null or empty KPI list hides the section, and the adapter keeps whatever data it had
        // before.
        if(kpi != null && kpi.isNotEmpty()){
            this.kpiList.visible()
            this.kpiAdapter.setData(item.kpi)
        } else {
            this.kpiList.gone()
        }
    }

    private fun createKpiAdapter() = KpiExpandableAdapter(configurationManager.configuration.minSectionCount, this)

    override fun onGlobalLayout() {
        showOrHideSeeMoreView()
        // Unregistering right after the first callback keeps later layout passes from re-running
        // this.
        rewardList.viewTreeObserver.removeGlobalOnLayoutListener(this)
    }

    private fun showOrHideSeeMoreView() {
        rewardList.computeHorizontalScrollRange()
        rewardList.computeHorizontalScrollExtent()
    }

    override fun onComponentClick(item: ComponentData, id: String?) {
        // Only clicks tagged kpi_item are handled. An item lacking a ModuleComponent or an
        // IdComponent is ignored before any analytics event is sent.
        if (id == "kpi_item") {
            val module = item.data[ModuleComponent::class.java] as? ModuleComponent ?: return
            val section = item.data[IdComponent::class.java] as? IdComponent ?: return
            analyticsService.sendKpiDetailsClickEvent()

            // Any IsLockComponent marks the KPI as locked. The analytics event has already been
            // sent, the current user gets a long notice, other users get nothing, and no screen
            // opens.
            if (item.data[IsLockComponent::class.java] as? IsLockComponent != null) {
                if (isCurrentUser){
                    Notifier.notify(itemView, R.string.common_material_details_not_available_error_text, Notifier.Length.LONG)
                }
                return
            }
            presenter.router.startResultsKpiScreen(module.moduleId, section.id)
        }
    }
}
