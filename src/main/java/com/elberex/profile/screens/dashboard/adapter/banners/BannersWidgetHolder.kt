/*
 * Shows a horizontally paged, looping carousel of banner slides with a page indicator, and
 * auto-advances it with a shared countdown timer. The constructor wires the adapter, snap helper,
 * layout manager and scroll listeners once. onBind then loads the slides and, when there are two
 * or more slides and a positive speed, programs the timer. Settling on a new page restarts the
 * timer and records currentSlide, which the tick and finish callbacks read. Holding a banner
 * pauses the timer until it is released.
 */
package com.elberex.profile.screens.dashboard.adapter.banners

import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.gone
import com.elberex.core.scrolling_pager_indicator.ScrollingPagerIndicator
import com.elberex.core.services.time.ElberexCountDownTimer
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.looping_layout.LoopingLayoutManager
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.visible
import com.elberex.profile.R
import com.elberex.profile.models.BannersUiModel
import com.elberex.profile.screens.dashboard.DashboardScreen
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class BannersWidgetHolder(
        view: View,
        val timer: ElberexCountDownTimer,
        val clickListener: DashboardAdapter.WidgetClickListener,
        val scrollListener: HorizontalScrollListener.ScrollEventListener,
        val longPressListener: DashboardScreen.LongPressListener
) : CommonWidgetHolder<WidgetData>(view) {

    private val bannersPager: RecyclerView = view.findViewById<RecyclerView>(R.id.banners_pager)
    private val bannersAdapter: BannersAdapter
    private val indicator: ScrollingPagerIndicator = view.findViewById<ScrollingPagerIndicator>(R.id.indicator)
    /**
     * Index of the last settled slide. The page listener writes it and the timer callbacks read
     * it, so it is 0 until the first scroll settles.
     */
    private var currentSlide = 0
    
    init {

        // The lambda gets true when a banner press starts and false when it ends, so auto-advance
        // is frozen for exactly as long as the hold lasts.
        bannersAdapter = BannersAdapter(clickListener) { pressed ->
            if (pressed) {
                timer.pauseTimer()
                longPressListener.onLongPress()
            } else {
                timer.resumeTimer()
                longPressListener.onPressUp()
            }
        }

        // Snapping makes each fling settle on a single slide, which lets the idle-state listener
        // below find one completely visible item.
        PagerSnapHelper().attachToRecyclerView(bannersPager)
        bannersPager.apply {
            adapter = bannersAdapter
            setHasFixedSize(true)
            layoutManager = LoopingLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            addOnScrollListener(HorizontalScrollListener(scrollListener))
            // Each settled page change restarts the countdown, so a slide reached by a manual
            // swipe gets its full display time.
            addOnScrollListener(ItemPositionListener {
                timer.restartTimer()
                currentSlide = it
            })
        }
        indicator.attachToRecyclerView(bannersPager)
    }

    override fun onBind(actualData: WidgetData) {
        super.onBind(actualData)

        (actualData as? BannersUiModel)?.let {
            bannersAdapter.setItems(it.slides)
            when {
                // With zero or one slide the indicator is hidden and the timer is not configured.
                actualData.slides.size < 2 -> indicator.gone()
                else -> {
                    indicator.visible()

                    with(it.speed) {
                        when {
                                this > 0 -> {

                                    timer.setTimes(this * 1000L, 100)
                                    timer.onTick = { millis ->
                                        if (currentSlide < it.slides.size) {
                                            // The speed is scaled by 1000, and progress is the
                                            // remaining fraction: with speed 5 and millis 2500,
                                            // this is 2500 / 5000 = 0.5. The size check skips
                                            // indexes beyond the bound slide list.
                                            bannersAdapter.changeTimer(currentSlide, millis / (this * 1000f))
                                        }
                                    }

                                    // Advances to the next slide, wrapping around after the last one
                                    timer.onFinish = {
                                        val nextSlide = (currentSlide + 1) % bannersAdapter.itemCount
                                        bannersPager.smoothScrollToPosition(nextSlide)
                                    }

                                    timer.startTimer()
                                }
                                else -> timer.destroy()
                            }
                    }
                }
            }
        }
    }

    class ItemPositionListener(private val onPageChanged: (Int) -> Unit) : RecyclerView.OnScrollListener() {
        /**
         * Starts at -1 so that the first settled position, including 0, counts as a change.
         */
        private var page: Int = -1
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The cast needs the RecyclerView to use LoopingLayoutManager. The callback fires
                // only for a valid position that differs from the last one reported.
                with((recyclerView.layoutManager as LoopingLayoutManager).findFirstCompletelyVisibleItemPosition()) {
                    if (page != this && this != RecyclerView.NO_POSITION) {
                        page = this
                        onPageChanged(this)
                    }
                }
            }
        }
    }
}
