/*
 * A ConstraintLayout that shows a wrapping row of badges. Each Badge is inflated from the layout
 * resource named in the view's attributes, filled into a StatusTextView found by tag, and chained
 * by one Flow helper that packs the items to the start with the configured gaps. setBadges
 * rebuilds the whole row on every call: it re-adds the Flow and then replaces its referenced ids
 * with newly generated child ids. Attributes are read once in init, and layoutId stays 0 when no
 * AttributeSet is given.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.getResourceIdOrThrow
import com.elberex.commonresources.R
import com.elberex.commonresources.data.StatusMaterial

class BadgeRowView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    constructor(
        context: Context
    ) : this(context, null)

    /**
     * Uses badgeRowViewStyle as the default style attribute, so a theme can supply the layout id
     * and gaps.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, R.attr.badgeRowViewStyle)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        styleRes: Int
    ) : this(context, attrs, styleRes, 0)

    /**
     * Created once and reused by every setBadges call, which removes it with the old children and
     * adds it back.
     */
    private val flow = Flow(context)
    /**
     * A scratch rect reused for each child's padding, so no Rect is allocated per badge.
     */
    private val paddingRect = Rect()
    private var layoutId: Int = 0

    init {
        var horizontalGap = 0
        var verticalGap = 0
        if (attrs != null) {
            // getResourceIdOrThrow fails when brv_layout_id is missing. The finally block still
            // recycles the TypedArray in that case.
            context.obtainStyledAttributes(attrs, R.styleable.BadgeRowView, defStyleAttr, defStyleRes)
                .apply {
                    try {
                        layoutId =
                            getResourceIdOrThrow(R.styleable.BadgeRowView_brv_layout_id)
                        horizontalGap =
                            getDimensionPixelSize(R.styleable.BadgeRowView_brv_horizontal_gap, 0)
                        verticalGap =
                            getDimensionPixelSize(R.styleable.BadgeRowView_brv_vertical_gap, 0)
                    } finally {
                        recycle()
                    }
                }
        }
        with(flow) {
            setWrapMode(Flow.WRAP_CHAIN)
            setHorizontalAlign(Flow.HORIZONTAL_ALIGN_START)
            setHorizontalStyle(Flow.CHAIN_PACKED)
            setHorizontalBias(0.0f)
            setHorizontalGap(horizontalGap)
            setVerticalBias(0.0f)
            setVerticalGap(verticalGap)
            // Constraining all four sides to the parent with MATCH_CONSTRAINT gives the Flow this
            // view's full size to wrap within.
            layoutParams = generateDefaultLayoutParams().apply {
                width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        // In the layout editor preview, two sample badges are shown.
        if (isInEditMode) {
            setBadges(listOf(SampleBadge(StatusMaterial.NEW), SampleBadge(StatusMaterial.SUCCESS)))
        }
    }

    fun setBadges(badges: List<Badge>) {
        // Clearing all views also drops the Flow, so it must be added back before its
        // referencedIds are set.
        removeAllViews()
        addView(flow)

        val layoutInflater = LayoutInflater.from(context)
        val ids = mutableListOf<Int>()
        badges.forEach { badge ->
            val childView = layoutInflater.inflate(layoutId, this, false)
            // Every item layout must contain a StatusTextView tagged ChildViewTag, otherwise error
            // throws IllegalStateException.
            val statusView = childView.findViewWithTag<StatusTextView>(ChildViewTag)
                ?: error("cant find view with required tag $ChildViewTag")
            statusView.setStatus(badge.status)

            when (val icon = badge.icon) {
                is Badge.Icon.Drawable -> {
                    // setCompoundDrawables uses whatever bounds the drawable already has, whereas
                    // the Resource branch sizes its drawable to its intrinsic bounds.
                    statusView.setCompoundDrawables(icon.drawable, null, null, null)
                }
                is Badge.Icon.Resource -> {
                    statusView.setCompoundDrawablesWithIntrinsicBounds(icon.resId, 0, 0, 0)
                }
                else -> statusView.setCompoundDrawables(null, null, null, null)
            }

            when (val value = badge.value) {
                is Badge.Value.Resource -> {
                    statusView.setText(value.resId)
                }
                is Badge.Value.Status -> {
                    // A Status value does not set text here. It hands isFemale to invalidateText
                    // instead.
                    statusView.invalidateText(value.isFemale)
                }
                is Badge.Value.Text -> {
                    statusView.text = value.text
                }
                else -> {
                    statusView.text = null
                }
            }
            childView.run {
                // drops the left padding when there is an icon and the right padding when there is no value
                paddingRect.set(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    paddingBottom
                )
                // Example: an item with padding 8,4,8,4, an icon and no value ends up with padding
                // 0,4,0,4.
                setPadding(
                    if (badge.icon != null) 0 else paddingRect.left,
                    paddingRect.top,
                    if (badge.value != null) paddingRect.right else 0,
                    paddingRect.bottom
                )
                // A generated id lets the Flow reference each child. The ids are collected in list
                // order, so badges appear in the order given.
                id = generateViewId()
                addView(this, generateDefaultLayoutParams())
                ids.add(id)
            }
        }
        // The whole array is replaced, so ids of views removed above are no longer referenced.
        flow.referencedIds = ids.toIntArray()
        flow.requestLayout()
    }

    /**
     * Open so the preview SampleBadge can subclass it. The status defaults to ASSIGNED.
     */
    open class Badge(
        val value: Value? = null,
        val icon: Icon? = null,
        val status: StatusMaterial = StatusMaterial.ASSIGNED
    ) {
        sealed class Icon {
            class Drawable(val drawable: android.graphics.drawable.Drawable) : Icon()
            class Resource(@DrawableRes val resId: Int) : Icon()
        }

        sealed class Value {
            class Resource(@StringRes val resId: Int) : Value()
            class Text(val text: String) : Value()
            class Status(val isFemale: Boolean) : Value()
        }
    }

    /**
     * A preview badge that uses its status enum name as its text.
     */
    private class SampleBadge(
        status: StatusMaterial
    ) : Badge(Badge.Value.Text(status.name), status = status)

    companion object {
        /**
         * The tag that each inflated item's StatusTextView must carry.
         */
        const val ChildViewTag = "status_view_tag"
    }
}
