/*
 * Collapses a child text view to a limited number of lines and toggles it to full height when a
 * child button is clicked. After inflation it finds the text by expand_text and the button by
 * expand_button. On each measure pass it first measures the text unlimited; only when it has more
 * lines than the limit does it record the full text height, show the button and record the
 * collapsed height of the whole layout. A click flips isCollapsed, and setExpanded sizes the text
 * from those recorded heights. requestLayout and onLayout set isRelayout, so the next measure pass
 * redoes this work.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.R

class ExpandableTextView : LinearLayout, View.OnClickListener {

    /**
     * Called on every click of the visible button, even when expanding is disabled, with the state
     * after the click.
     */
    fun interface OnExpandListener {
        fun onExpand(textView: TextView?, isExpanded: Boolean)
    }

    private var textView: TextView? = null
    private var expandButton: View? = null

    // runtime states
    private var isRelayout = false
    private var isCollapsed = false
    private var isExpandEnabled = false
    /**
     * Height of all text lines plus compound padding, taken while the text is unlimited; this is
     * the target size for expanding.
     */
    private var textHeightWithMaxLines = 0
    private var maxCollapsedLines = 0
    /**
     * Measured height of the whole layout with the text clipped to maxCollapsedLines and the
     * button shown.
     */
    private var collapsedHeight = 0

    // listener
    private var expandStateChangeListener: OnExpandListener? = null

    /**
     * Layout height minus text height, set after a layout pass and zero until then; updateHeight
     * subtracts it to turn a layout height into a text height.
     */
    private var marginBetweenTxtAndBottom = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyle: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyle
    ) {
        isRelayout = true
        isCollapsed = true
        isExpandEnabled = true
        maxCollapsedLines = 2
        init(attrs, defStyleAttr, defStyle)
    }

    override fun setOrientation(orientation: Int) {
        // require throws IllegalArgumentException for horizontal; init itself sets VERTICAL.
        require(orientation != HORIZONTAL) { "ExpandableTextView only supports Vertical Orientation." }
        super.setOrientation(orientation)
    }

    override fun onClick(view: View) {
        // Clicks are ignored while the button is hidden, which onMeasure does when the text fits
        // within maxCollapsedLines.
        if (expandButton == null || expandButton!!.visibility != VISIBLE) return
        if (isExpandEnabled) {
            val wasCollapsed = isCollapsed
            isCollapsed = !wasCollapsed
            setExpanded(wasCollapsed)
        }
        if (expandStateChangeListener != null) {
            expandStateChangeListener!!.onExpand(textView, !isCollapsed)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        textView = findViewById<View>(R.id.expand_text) as TextView?
        expandButton = findViewById(R.id.expand_button)
        if (expandButton != null) {
            expandButton!!.setOnClickListener(this)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (textView == null || expandButton == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // This holds whenever the view is not GONE, so every visible measure pass redoes the
        // collapse check.
        if (isRelayout || visibility != GONE) {
            isRelayout = false
            expandButton!!.visibility = GONE
            textView!!.maxLines = Int.MAX_VALUE
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // Text that fits leaves the button GONE and the text unlimited; for example, 2 lines
            // with the default limit of 2 returns here.
            if (textView!!.lineCount <= maxCollapsedLines) return
            textHeightWithMaxLines = getRealTextViewHeight(textView)
            textView!!.maxLines = maxCollapsedLines
            expandButton!!.visibility = VISIBLE
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            collapsedHeight = measuredHeight
            // Posted because final sizes exist only after layout; for example, a 120px layout with
            // a 60px text gives a margin of 60.
            textView!!.post { marginBetweenTxtAndBottom = height - textView!!.height }
            // Restores the line limit for the current state after the collapsed measurement forced
            // it.
            if (isCollapsed) {
                textView!!.maxLines = maxCollapsedLines
            } else {
                textView!!.maxLines = Int.MAX_VALUE
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setExpandable(enable: Boolean) {
        isExpandEnabled = enable
    }

    fun setOnExpandListener(listener: OnExpandListener?) {
        expandStateChangeListener = listener
    }

    fun isExpanded(): Boolean {
        return !isCollapsed
    }

    fun setExpanded(expanded: Boolean) {
        isCollapsed = !expanded
        if (!isRelayout) {
            if (textView == null) return
            if (isCollapsed) {
                updateHeight(collapsedHeight, maxCollapsedLines)
            } else {
                // Grows the layout by the hidden text: layout 120, text 60 and full text 200 give
                // 260, and updateHeight subtracts the 60 margin to cap the text at 200.
                val heightChange = height + (textHeightWithMaxLines - textView!!.height)
                updateHeight(heightChange, Int.MAX_VALUE)
            }
        } else {
            // While a relayout is pending, the height cap is lifted and onMeasure reapplies
            // maxLines from isCollapsed.
            textView?.maxHeight = Int.MAX_VALUE
            requestLayout()
        }
    }

    private fun init(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val attrsToBeQueried = intArrayOf(android.R.attr.maxLines)
        // obtainStyledAttributes expects a sorted attribute array, so the index is looked up after
        // sorting.
        attrsToBeQueried.sort() // attrsToBeQueried should be sorted.
        val attributeArray =
            context.obtainStyledAttributes(attrs, attrsToBeQueried, defStyleAttr, defStyleRes)
        // The XML maxLines value sets the collapsed line limit, with 2 as the default.
        maxCollapsedLines = attributeArray.getInt(
            attrsToBeQueried.indexOf(android.R.attr.maxLines),
            maxCollapsedLines
        )
        attributeArray.recycle()
        orientation = VERTICAL
    }

    private fun updateHeight(height: Int, maxLines: Int) {
        var height = height
        if (textView == null) return
        height -= marginBetweenTxtAndBottom
        textView!!.maxHeight = height
        textView!!.maxLines = maxLines
        requestLayout()
    }

    override fun requestLayout() {
        // Every layout request, including those from updateHeight and setText, makes the next
        // onMeasure recompute the heights.
        isRelayout = true
        super.requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (changed) isRelayout = true
        super.onLayout(changed, l, t, r, b)
    }

    fun getText(): CharSequence? {
        return if (textView == null) {
            null
        } else {
            textView!!.text
        }
    }

    fun setText(text: CharSequence?) {
        if (textView != null) {
            textView!!.text = text
        }
        // A new text is measured against the line limit on the next pass.
        requestLayout()
    }

    private fun getRealTextViewHeight(textView: TextView?): Int {
        // getLineTop at lineCount is the bottom of the last line, which is the full text height;
        // it needs a laid-out text, as onMeasure provides.
        val textHeight = textView!!.layout.getLineTop(textView.lineCount)
        val padding = textView.compoundPaddingTop + textView.compoundPaddingBottom
        return textHeight + padding
    }
}
