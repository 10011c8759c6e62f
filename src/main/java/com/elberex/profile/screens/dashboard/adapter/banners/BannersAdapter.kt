/*
 * Shows dashboard banner slides in a RecyclerView. setItems replaces the whole list, and a full
 * bind hands each slide to BannerItemHolder.onBind. changeTimer sends a TimerPayload so that only
 * the holder's progress bar is updated, with no rebind. Each holder sizes its container from the
 * window size and the tablet flag, sets its colours from hex strings, and turns taps into
 * onWidgetClick calls that carry the first URL found in the slide's deeplink markdown. A gesture
 * detector reports a long press through longTapListener: true when it starts, false on release.
 */
package com.elberex.profile.screens.dashboard.adapter.banners

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.gone
import com.elberex.core.setImage
import com.elberex.core.toBoolean
import com.elberex.core.toPx
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.profile.R
import com.elberex.profile.models.SlideUiModel
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class BannersAdapter(
    val clickListener: DashboardAdapter.WidgetClickListener,
    val longTapListener: (Boolean) -> Unit
) : RecyclerView.Adapter<BannersAdapter.BannerItemHolder>() {

    /**
     * Backing list for getItemCount and both bind paths; only setItems replaces its contents.
     */
    val items: MutableList<SlideUiModel> = mutableListOf()

    /**
     * Copies the given elements into items rather than keeping the caller's list, then redraws
     * every row because no diff is computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<SlideUiModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }


    /**
     * The view is inflated with attachToRoot false because RecyclerView attaches it itself; each
     * holder shares the adapter's two listeners.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerItemHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_banner, parent, false)
        return BannerItemHolder(view, clickListener, longTapListener)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: BannerItemHolder,
        position: Int
    ) {
        holder.onBind(items[position])
    }

    /**
     * With payloads, only TimerPayload entries are applied and other payload types are ignored, so
     * the rest of the slide stays as bound. With no payloads, super falls through to the
     * two-argument overload for a full bind.
     */
    override fun onBindViewHolder(holder: BannerItemHolder, position: Int, payloads: MutableList<Any>) {
        if (!payloads.isNullOrEmpty()) {
            payloads.forEach { payload ->
                when (payload) {
                    is TimerPayload -> holder.onTimerChanged(payload.progress)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * progress is a fraction: onTimerChanged scales it by 100, so 0.42 shows as 42 on the bar.
     */
    fun changeTimer(position: Int, progress: Float) {
        notifyItemChanged(position, TimerPayload(progress))
    }

    class BannerItemHolder(
        view: View,
        val clickListener: DashboardAdapter.WidgetClickListener,
        val longTapListener: (Boolean) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Slide currently bound; the click handlers read it, so taps before the first bind do
         * nothing.
         */
        var data: SlideUiModel? = null
        /**
         * Set by onLongPress and cleared on up or cancel; while it is true, onScroll returns true
         * and the detector reports scroll events as handled.
         */
        var isLongPressed: Boolean = false

        val image = view.findViewById<ImageView>(R.id.image)
        val title = view.findViewById<TextView>(R.id.title)
        val descritpion = view.findViewById<TextView>(R.id.descritpion)
        val button = view.findViewById<ElberexButtonView>(R.id.slide_btn)
        val timerProgressBar = view.findViewById<ProgressBar>(R.id.timer)
        val gradientShadow = view.findViewById<View>(R.id.gradient_shadow)
        val bannerContainer = view.findViewById<FrameLayout>(R.id.banner_container)
        /**
         * Resolved once per holder from the app assembly using the IsTablet qualifier.
         */
        private val isTablet: Boolean by lazy {
            BaseApp.application.assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
        }

        init {
            // Button taps send true with the link and container taps send false. Both do nothing
            // when the deeplink holds no URL, because the empty result becomes null.
            button.setOnClickListener {
                data?.let { slide ->
                    getLinkFromMarkDown(slide.deeplink ?: "").ifEmpty { null }
                        ?.let { link -> (clickListener.onWidgetClick("banner", slide.entityId, true to link)) }
                }
            }
            bannerContainer.setOnClickListener {
                data?.let { slide ->
                    getLinkFromMarkDown(slide.deeplink ?: "").ifEmpty { null }
                        ?.let { link -> (clickListener.onWidgetClick("banner", slide.entityId, false to link)) }
                }
            }

            val detector = GestureDetectorCompat(itemView.context, object : GestureDetector.SimpleOnGestureListener() {
                    override fun onScroll(
                        e1: MotionEvent?,
                        e2: MotionEvent,
                        distanceX: Float,
                        distanceY: Float
                    ): Boolean {
                        return isLongPressed
                    }

                    override fun onLongPress(e: MotionEvent) {
                        isLongPressed = true
                        longTapListener.invoke(true)
                    }
                })
            itemView.setOnTouchListener { _, event ->
                val result = detector.onTouchEvent(event)
                // releasing after a long press ends it and consumes the event
                var released = false
                // Cancel counts as a release too, so longTapListener gets false when the gesture
                // is taken away, not only when the finger lifts.
                if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && isLongPressed) {
                    longTapListener.invoke(false)
                    isLongPressed = false
                    released = true
                }
                result || released
            }
        }

        /**
         * Prepends '#', so input must be bare hex such as "RRGGBB" or "AARRGGBB". A null input
         * becomes "#null", which fails to parse, and any failure yields transparent.
         */
        private fun parseElberexColor(color: String?) : Int {
            return kotlin.runCatching {
                Color.parseColor("#$color")
            }.getOrElse {
                ContextCompat.getColor(itemView.context, android.R.color.transparent)
            }
        }

        private fun getLinkFromMarkDown(markDownText: String) : String {
            val regex = """\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]"""
                .toRegex()
            val match = regex.find(markDownText)
            return match?.groups?.first()?.value ?: ""
        }

        /**
         * Sizes the container before filling it, so a recycled holder is re-measured against the
         * current window every time it is bound.
         */
        fun onBind(slide: SlideUiModel) {
            data = slide
            invalidateView(isTablet)

            image.setImage(
                slide.image,
                R.drawable.banner_stub
            )

            if (slide.title.isNullOrEmpty().not()){
                title.text = slide.title
                title.setTextColor(parseElberexColor(slide.titleColor))
                title.visible()
            } else {
                title.gone()
            }
            if (slide.subtitle.isNullOrEmpty().not()) {
                descritpion.text = slide.subtitle
                descritpion.setTextColor(parseElberexColor(slide.subtitleColor))
                descritpion.visible()
            } else {
                descritpion.gone()
            }

            // The button is shown only when the deeplink is non-null and non-empty and hasButton
            // converts to true; its label is the deeplink markdown itself.
            if (slide.deeplink == null || !slide.hasButton.toBoolean() || slide.deeplink?.isNotEmpty() == false) {
                button.gone()
            } else {
                button.toSimpleMarkDown(slide.deeplink)
                button.setStyleColor(parseElberexColor(slide.buttonBackgroundColor))
                button.setTextColor(parseElberexColor(slide.buttonTextColor))
                button.visible()
            }

            // The gradient runs from fully transparent (alpha 00) to the slide's dimming colour
            // along the slide's orientation.
            val shadow = GradientDrawable()
            shadow.colors = intArrayOf(
                parseElberexColor("00000000"),
                parseElberexColor(slide.backgroundDimmingColor)
            )
            shadow.orientation = slide.gradientOrientation
            shadow.gradientType = GradientDrawable.LINEAR_GRADIENT
            shadow.shape = GradientDrawable.RECTANGLE
            gradientShadow.background = shadow
            // Opacity is a percentage: 40 gives alpha 0.4, and null gives 0, which hides the
            // shadow.
            gradientShadow.alpha = (slide.backgroundDimmingOpacity?:0)/100f

            // Only visibility is set here; progress arrives later through TimerPayload.
            if (slide.showTimer){
                timerProgressBar.visible()
            } else {
                timerProgressBar.gone()
            }
        }

        fun onTimerChanged(progress: Float) {
            // max is reset on every call, so progress is always read on a 0–100 scale.
            timerProgressBar.max = 100
            timerProgressBar.progress = (progress * 100).toInt()
        }

        /**
         * Screen size comes from window metrics on API 30 and above, and from the default display
         * below that. Orientation is judged only by comparing width with height.
         */
        fun invalidateView(isTablet: Boolean) {
            val wm = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            // Total horizontal margin, twice the side margin: the card_margin_left dimension on
            // tablets, 16dp on phones.
            val margin = (if (isTablet) itemView.context.resources.getDimension(R.dimen.card_margin_left).toInt() else itemView.context!!.toPx(16f)) * 2
            val toolbarHeight = itemView.context.resources.getDimension(R.dimen.toolbar_height).toInt()
            val screenSize = if (Build.VERSION.SDK_INT >= 30) Point(wm.currentWindowMetrics.bounds.width(),wm.currentWindowMetrics.bounds.height()) else {val display = wm.defaultDisplay; Point(display.width, display.height)}
            // tablets use a 110:39 banner, phones a square one
            val params = if (screenSize.x < screenSize.y) { //vertical
                if (isTablet) {
                    // Integer division runs before the multiply, so a 1000px width gives 1000/110
                    // = 9, then 9*39 = 351px of height.
                    FrameLayout.LayoutParams(screenSize.x - itemView.context!!.toPx(32f), (screenSize.x - itemView.context!!.toPx(32f)) / 110 * 39, Gravity.CENTER)
                } else {
                    FrameLayout.LayoutParams(screenSize.x - margin, screenSize.x - margin, Gravity.CENTER)
                }
            } else { //horisontal
                if (isTablet) {
                    FrameLayout.LayoutParams(screenSize.x - margin, (screenSize.x - margin) / 110 * 39, Gravity.CENTER)
                } else {
                    // In landscape a phone banner is a square sized from the height minus margins
                    // and the toolbar, so it fits vertically.
                    FrameLayout.LayoutParams(screenSize.y - margin - toolbarHeight, screenSize.y - margin - toolbarHeight, Gravity.CENTER)
                }
            }
            bannerContainer.layoutParams = params
        }
    }

    /**
     * Holds only the timer fraction, so the payload bind can tell it apart from other payloads and
     * update the progress bar alone.
     */
    class TimerPayload(val progress: Float)
}
