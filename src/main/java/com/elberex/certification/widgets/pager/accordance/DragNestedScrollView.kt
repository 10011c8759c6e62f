/*
 * A NestedScrollView that scrolls by itself while a drag hovers within 64dp of its top or bottom
 * edge. dispatchDragEvent turns the drag's depth into that zone into a signed force, and
 * startDragScroll starts or stops a runnable that reposts itself. Each run scrolls by force times
 * speed, scaled by the time elapsed. Every event is still passed on to the normal dispatch.
 */
package com.elberex.certification.widgets.pager.accordance

import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import androidx.core.widget.NestedScrollView

internal class DragNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * True while scrollRunnable is posted, so it is never posted twice and is removed only when it
     * is running.
     */
    private var dragScrollProcess = false

    /**
     * Negative values scroll up and positive values scroll down. Inside a zone the value lies
     * between -1 and 1, and 0 stops the scroll.
     */
    private var scrollForce = 0F

    internal val framesToScroll = 30
    internal val scrollSpeed = context.resources.displayMetrics.density * 16F

    private val scrollArea = context.resources.displayMetrics.density * 64F

    internal var scrollStartMs: Long = Long.MIN_VALUE

    private val scrollRunnable = object : Runnable {
        override fun run() {
            val nowMs = System.currentTimeMillis()
            val deltaMs = nowMs - scrollStartMs
            // A scroll happens only after more than framesToScroll milliseconds. Example: 32 ms
            // elapsed, force 0.5 and density 2 give 0.5 × 32 × (30 / 32) = 15 px.
            if (deltaMs > framesToScroll) {
                scrollStartMs = nowMs
                val forceStep = framesToScroll.toFloat() / deltaMs
                val scrollDiff = scrollForce * scrollSpeed * forceStep
                this@DragNestedScrollView.scrollBy(0, scrollDiff.toInt())
            }

            // Reposts on every run until startDragScroll removes the callbacks.
            post(this)
        }
    }

    override fun dispatchDragEvent(event: DragEvent?): Boolean {
        when (event?.action) {
            // Ending the drag sets the force to zero, which stops the loop.
            DragEvent.ACTION_DRAG_ENDED -> scrollForce = 0F
            DragEvent.ACTION_DRAG_LOCATION -> {
                // Scroll while the drag is within the top or bottom edge area
                when {
                    // Example: with scrollArea at 128 px and y at 32, the force is -(1 - 0.25) =
                    // -0.75.
                    event.y < scrollArea -> scrollForce = -1F * (1 - event.y / scrollArea)
                    height - event.y < scrollArea -> scrollForce = 1 - (height - event.y) / scrollArea
                    else -> scrollForce = 0F
                }
            }
        }

        // Runs on every drag event, so the loop starts or stops as soon as the force changes.
        startDragScroll()
        return super.dispatchDragEvent(event)
    }

    private fun startDragScroll() {
        when {
            scrollForce == 0F -> {
                if (dragScrollProcess) {
                    removeCallbacks(scrollRunnable)
                    dragScrollProcess = false
                }
            }

            !dragScrollProcess -> {
                post(scrollRunnable)
                dragScrollProcess = true
                // Resets the timestamp so the first run measures from the moment the loop started.
                scrollStartMs = System.currentTimeMillis()
            }
        }
    }
}
