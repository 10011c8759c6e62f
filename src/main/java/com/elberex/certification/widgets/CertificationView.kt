/*
 * A horizontal pager of questions that shows one page at a time, built on a LimitedRecyclerView
 * taken from an inflated layout. The constructor inflates the layout and sets up the list. Callers
 * must install a QuestionAdapter with setAdapter before calling setData, setPage, navigation or
 * currentItem, because those read the adapter and throw otherwise. The current page comes from a
 * PageScrollListener that watches scrolling, and every navigation target is clamped into the
 * adapter's range. A touch outside a focused EditText also clears its focus and hides the
 * keyboard.
 */
package com.elberex.certification.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.elberex.certification.R
import com.elberex.certification.data.Question
import com.elberex.certification.widgets.pager.PageScrollListener
import com.elberex.certification.widgets.pager.QuestionAdapter

import kotlin.math.max
import kotlin.math.min

class CertificationView : FrameLayout {

    private var pageScrollListener: PageScrollListener = PageScrollListener()

    private var focusedViewRect: Rect = Rect()

    /**
     * Stores the flag and passes it on to the list, so swipe paging can be switched off while the
     * buttons still navigate.
     */
    var isScrollEnabled: Boolean = true
        set(value) {
            field = value
            recyclerView.setScrollEnabled(value)
        }

    /**
     * Throws IllegalStateException through error() when no adapter is set or it has another type,
     * so any path through clampPosition needs setAdapter first.
     */
    private val adapter: QuestionAdapter
        get() = recyclerView.adapter as? QuestionAdapter
            ?: error("adapter must be implementation of QuestionAdapter")

    /**
     * Lazy because the child exists only after prepare inflates the layout; the first access
     * happens inside prepare, right after inflation.
     */
    private val recyclerView: LimitedRecyclerView by lazy {
        findViewById<LimitedRecyclerView>(R.id.recycler_view)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        prepare(context)

    }

    // Hides the keyboard when the user taps outside the focused text field
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Requires the view's context to be an Activity; any other context makes this cast
            // throw on the first touch.
            val v = (context as Activity).currentFocus
            if (v is EditText) {
                v.getGlobalVisibleRect(focusedViewRect)
                if (!focusedViewRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        v.windowToken,
                        0
                    )
                }
            }
        }
        // The event is always passed on, so the tap that hides the keyboard still reaches the
        // children under it.
        return super.dispatchTouchEvent(event)
    }


    private fun prepare(context: Context) {
        isFocusable = true
        isFocusableInTouchMode = true

        LayoutInflater.from(context).inflate(R.layout.layout_certification, this)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // The snap helper settles scrolling on a single page, and the null item animator turns
            // off change animations when items rebind.
            PagerSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(pageScrollListener)
            itemAnimator = null
        }
    }

    internal fun setAdapter(adapter: QuestionAdapter) {
        recyclerView.adapter = adapter
    }

    val itemCount: Int
        get() = recyclerView.adapter?.itemCount ?: 0

    fun nextPage() {
        // Relies on clamping at the ends: with 5 items at position 4, setPage(5) clamps to 4 and
        // stays on the last page.
        setPage(position + 1, true)
    }

    fun prevPage() {
        setPage(position - 1, true)
    }

    fun setPage(position: Int, smooth: Boolean) {
        val p = clampPosition(position)
        if (smooth) {
            recyclerView.smoothScrollToPosition(p)
        } else {
            recyclerView.scrollToPosition(p)
        }
    }

    val position: Int
        get() = pageScrollListener.position

    val currentItem: Question<*>
        get() = adapter.items[clampPosition(position)]

    fun setPageChangeListener(pageChangeListener: OnPageChangeListener) {
        pageScrollListener.setPageChangeListener(pageChangeListener)
    }

    fun setData(questionList: List<Question<*>>) {
        adapter.setItems(questionList)
    }

    /**
     * For an empty adapter, min(-1, p) is at most -1 and max(0, …) gives 0, so the result is 0
     * even though no page exists.
     */
    private fun clampPosition(position: Int): Int {
        return max(0, min(adapter.itemCount - 1, position))
    }
}
