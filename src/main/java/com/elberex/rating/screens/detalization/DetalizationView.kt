/*
 * Shows rating details as a list backed by DetalizationAdapter, which it builds with the
 * presenter, itself, the configured minSectionCount and a TimeHandler. It passes the presenter's
 * data and expand and collapse calls to the adapter, shows long Notifier messages, and tells an
 * optional listener whether the list is empty. Pull-to-refresh is off on tablets and paused while
 * a horizontal scroll is in progress.
 */
package com.elberex.rating.screens.detalization

import android.view.View
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.getModuleTitle
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.rating.R
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.data.models.RatingMaterialModel
import javax.inject.Inject

class DetalizationView @Inject private constructor(
    private val configurationManager: ConfigurationManager,
    private val timeHandler: TimeHandler,
    @IsTablet private val isTablet: Boolean
) : ElberexListView<DetalizationPresenter, DetalizationAdapter>(), HorizontalScrollListener.ScrollEventListener {


    /**
     * Null unless set; onEmpty sends it true and onNotEmpty sends false.
     */
    private var emptyStateListener: OnEmptyStateListener? = null

    override fun bindView(v: View) {
        super.bindView(v)

        // Draws the group shadow only around items whose adapter view type is 1.
        recyclerView.addItemDecoration(ElberexGroupShadowDecorator(context) { itemView, position ->
            adapter.getItemViewType(position) == 1
        })
    }

    fun setEmptyStateListener(emptyStateListener: OnEmptyStateListener?) {
        this.emptyStateListener = emptyStateListener
    }

    override fun onEmpty() {
        // The base empty handling runs before the listener is told.
        super.onEmpty()
        emptyStateListener?.onStateChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyStateListener?.onStateChanged(false)
    }

    fun showEmptyView() {
        emptyView?.visibility = View.VISIBLE
    }

    fun hideEmptyView() {
        emptyView?.visibility = View.GONE
    }

    /**
     * Pull-to-refresh is off while a horizontal scroll is in progress and is turned back on when
     * it ends, so a sideways swipe doesn't start a reload.
     */
    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    /**
     * Tablets get no swipe, matching the presenter skipping progress indicators there.
     */
    override fun isSwipeEnabled(): Boolean {
        return !isTablet
    }

    override fun getEmptyViewLayoutId() = R.layout.screen_select_employee

    override fun createAdapter(): DetalizationAdapter {
        return DetalizationAdapter(presenter, this, configurationManager.configuration.minSectionCount, timeHandler)
    }

    override fun getTitle(): String {
        // On tablets the module title is used, or an empty string when it is null; phones use a
        // fixed string resource.
        return if (isTablet) getModuleTitle() ?: "" else context.getString(R.string.achievements_details_text)
    }

    fun setData(headerBean: HeaderBean, data: Map<Category, List<RatingMaterialModel>>) {
        adapter.setData(headerBean, data)
    }

    fun showToastNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    override fun useFixedSize(): Boolean {
        return true
    }

    fun collapse(category: Category, position: Int) {
        adapter.collapse(category, position)
    }

    fun expand(category: Category, position: Int) {
        adapter.expand(category, position)
    }

    fun showRewardDetails(reward: Reward) {
        // Goes back through the presenter, which opens the details screen through the router.
        presenter.showRewardDetails(reward)
    }

    fun updateRewardItem() {
        // Redraws only the item at position 0; updateRewardItems below redraws all items.
        adapter.notifyItemChanged(0)
    }

    fun updateRewardItems() {
        adapter.notifyDataSetChanged()
    }

    internal fun showUnavailableToast() {
        Notifier.notify(root, R.string.common_material_details_not_available_error_text, Notifier.Length.LONG)
    }

    fun showAwardUnavailableToast() {
        Notifier.notify(root, R.string.common_badge_unavailable_error, Notifier.Length.LONG)
    }

}
