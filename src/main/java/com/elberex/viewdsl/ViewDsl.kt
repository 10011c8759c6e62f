/*
 * Holds the attributes shared by view descriptions (id, padding, margin, size and background) and
 * applies them to a view after a subclass builds it. Callers configure an instance through the
 * helper methods, which lazily create the Padding, Margin, Layout or Background holder and change
 * only the named fields. buildWithAttrs then calls the subclass's build and afterwards applyAttrs,
 * so overrides of applyAttrs call super to keep these attributes.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import com.elberex.commonresources.background

/**
 * Описывает DSL реализацию элемента интерфейса
 */
abstract class ViewDsl(
    var id: Int = -1,
    var padding: Padding? = null,
    var margin: Margin? = null,
    var layout: Layout? = null,
    var background: Background? = null
) : ElementDsl {

    /**
     * Build must come first because applyAttrs writes into the built view's layout params; when a
     * size is set, build must return a view that already has them, since width and height are
     * written without a null check.
     */
    override fun buildWithAttrs(viewGroup: ViewGroup): View {
        val view = build(viewGroup)
        applyAttrs(view, viewGroup)
        return view
    }

    /**
     * An id of -1 means unset, so the view keeps any id it got from its layout or from build.
     */
    open fun applyAttrs(view: View, parent: ViewGroup) {
        if (id != -1) {
            view.id = id
        }

        // -3 marks a dimension that was not set
        layout?.let {
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) both pass this check, so only a dimension
            // never set keeps the layout params' own value.
            if (it.width != -3) {
                view.layoutParams.width = it.width
            }

            if (it.height != -3) {
                view.layoutParams.height = it.height
            }
        }

        // A resource id of 0 is skipped, leaving the view's current background.
        background?.backgroundRes?.let { res ->
            if (res != 0) {
                view.background(res)
            }
        }

        // All four sides are written, so a side never set through the helpers gets whatever value
        // Padding() starts with rather than the view's existing padding.
        padding?.let {
            view.setPadding(it.left, it.top, it.right, it.bottom)
        }

        margin?.let {
            // Margins are only set when the view has layout params; existing MarginLayoutParams are
            // updated in place, otherwise new ones copy the view's width and height applied above.
            view.layoutParams?.let { params ->
                val marginParams = (params as? ViewGroup.MarginLayoutParams ?: ViewGroup.MarginLayoutParams(params)).apply {
                    setMargins(it.left, it.top, it.right, it.bottom)
                }
                view.layoutParams = marginParams
            }
        }
    }

    /**
     * Like the size, padding and margin helpers below, this reuses the existing holder or creates
     * one, so calls accumulate: width(100) followed by height(50) leaves one Layout with both
     * values set.
     */
    fun background(res: Int) {
        val background = background ?: Background()
        background.backgroundRes = res
        this.background = background
    }

    fun width(value: Int) {
        val layout = layout ?: Layout()
        layout.width = value
        this.layout = layout
    }

    fun height(value: Int) {
        val layout = layout ?: Layout()
        layout.height = value
        this.layout = layout
    }

    fun expandX() {
        val layout = layout ?: Layout()
        layout.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.layout = layout
    }

    fun expandY() {
        val layout = layout ?: Layout()
        layout.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.layout = layout
    }

    fun expand() {
        expandX()
        expandY()
    }

    /**
     * paddingHorizontal(8) followed by paddingTop(4) gives left 8, right 8 and top 4, while bottom
     * keeps its earlier or default value.
     */
    fun paddingHorizontal(value: Int) {
        val padding = padding ?: Padding()
        padding.left = value
        padding.right = value
        this.padding = padding
    }

    fun paddingVertical(value: Int) {
        val padding = padding ?: Padding()
        padding.top = value
        padding.bottom = value
        this.padding = padding
    }

    /**
     * The uniform overload delegates to the four-sided one and overwrites every side.
     */
    fun padding(padding: Int) {
        padding(
            left = padding,
            right = padding,
            top = padding,
            bottom = padding
        )
    }

    fun padding(left: Int, right: Int, top: Int, bottom: Int) {
        val padding = padding ?: Padding()
        padding.left = left
        padding.right = right
        padding.top = top
        padding.bottom = bottom
        this.padding = padding
    }

    fun paddingLeft(left: Int) {
        val padding = padding ?: Padding()
        padding.left = left
        this.padding = padding
    }

    fun paddingTop(top: Int) {
        val padding = padding ?: Padding()
        padding.top = top
        this.padding = padding
    }

    fun paddingBottom(bottom: Int) {
        val padding = padding ?: Padding()
        padding.bottom = bottom
        this.padding = padding
    }

    fun paddingRight(right: Int) {
        val padding = padding ?: Padding()
        padding.right = right
        this.padding = padding
    }

    fun marginHorizontal(value: Int) {
        val margin = margin ?: Margin()
        margin.left = value
        margin.right = value
        this.margin = margin
    }

    fun marginVertical(value: Int) {
        val margin = margin ?: Margin()
        margin.top = value
        margin.bottom = value
        this.margin = margin
    }

    fun margin(margin: Int) {
        margin(
            left = margin,
            right = margin,
            top = margin,
            bottom = margin
        )
    }

    fun margin(left: Int, right: Int, top: Int, bottom: Int) {
        val margin = margin ?: Margin()
        margin.left = left
        margin.right = right
        margin.top = top
        margin.bottom = bottom
        this.margin = margin
    }

    /**
     * Each single-side margin helper changes one field only; the other three keep their earlier
     * values.
     */
    fun marginLeft(left: Int) {
        val padding = margin ?: Margin()
        padding.left = left
        this.margin = padding
    }

    fun marginTop(top: Int) {
        val padding = margin ?: Margin()
        padding.top = top
        this.margin = padding
    }

    fun marginBottom(bottom: Int) {
        val margin = margin ?: Margin()
        margin.bottom = bottom
        this.margin = margin
    }

    fun marginRight(right: Int) {
        val margin = margin ?: Margin()
        margin.right = right
        this.margin = margin
    }
}
