/*
 * On each draw, finds the group of the top visible row, binds that group's header into a private
 * holder outside the list, and paints it over the rows. headerPosition and headerBottom keep the
 * result of the last draw for the touch listener, so a tap is tested against where the header was
 * last painted.
 */
package com.elberex.core.view.decorators

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the group at the top of a list drawn over it while the group scrolls; the
 * next header pushes it up. With clickable, a tap on the pinned header reaches onClickHeader.
 * divider, if given, is drawn below the pinned header.
 */
class StickHeaderItemDecoration(
    recyclerView: RecyclerView,
    private val listener: StickyHeaderInterface,
    clickable: Boolean = false,
    private val divider: Drawable? = null,
) : RecyclerView.ItemDecoration() {

    interface StickyHeaderInterface {
        /**
         * Gives the adapter position of the header that heads itemPosition. NO_POSITION means no
         * header is drawn.
         */
        fun getHeaderPositionForItem(itemPosition: Int): Int
        fun isHeader(itemPosition: Int): Boolean
        fun onClickHeader(childAdapterPosition: Int)
    }

    /**
     * A single reused holder, created again only when the header's view type changes.
     */
    private var headerHolder: RecyclerView.ViewHolder? = null
    private var headerPosition = RecyclerView.NO_POSITION
    private var headerBottom = 0

    init {
        if (clickable) {
            val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // A tap counts only inside the area where the header was last drawn.
                    if (headerPosition != RecyclerView.NO_POSITION && e.y <= headerBottom) {
                        listener.onClickHeader(headerPosition)
                        return true
                    }
                    return false
                }
            })
            recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                // Intercepting only above headerBottom leaves the rows below free to handle their
                // own touches.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean =
                    e.y <= headerBottom && detector.onTouchEvent(e)
            })
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        // Reset first so that an early return below leaves no stale tap area.
        headerBottom = 0
        val topChild = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(topChild)
        if (topPosition == RecyclerView.NO_POSITION) return
        val position = listener.getHeaderPositionForItem(topPosition)
        headerPosition = position
        if (position == RecyclerView.NO_POSITION) return
        val header = headerView(parent, position)

        // The next header, once it reaches the pinned one, pushes it up.
        var offset = 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            // Finds the first header row below the list top that overlaps the pinned header. For
            // example, with a 60 px header and the next header at top 40, offset is -20, so the
            // pinned header is drawn 20 px higher.
            if (childPosition != position && childPosition != RecyclerView.NO_POSITION &&
                child.top > 0 && listener.isHeader(childPosition) && child.top < header.height
            ) {
                offset = child.top - header.height
                break
            }
        }
        canvas.save()
        canvas.translate(0f, offset.toFloat())
        header.draw(canvas)
        divider?.let {
            // The divider is at least 1 px tall, because a drawable with no intrinsic height
            // reports -1.
            it.setBounds(0, header.height, header.width, header.height + it.intrinsicHeight.coerceAtLeast(1))
            it.draw(canvas)
        }
        canvas.restore()
        // With offset -20 and height 60, taps count down to y 40.
        headerBottom = header.height + offset
    }

    @Suppress("UNCHECKED_CAST")
    private fun headerView(parent: RecyclerView, position: Int): View {
        val adapter = parent.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val type = adapter.getItemViewType(position)
        val holder = headerHolder?.takeIf { it.itemViewType == type }
            ?: adapter.createViewHolder(parent, type).also { headerHolder = it }
        // Binding on every draw keeps the pinned header in step with the adapter's data.
        adapter.bindViewHolder(holder, position)
        val view = holder.itemView
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Measures the header as a list child: full width minus padding, with height unbounded.
        // Without measure and layout, the detached view would draw at zero size.
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, params.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, params.height)
        view.measure(childWidth, childHeight)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }
}
