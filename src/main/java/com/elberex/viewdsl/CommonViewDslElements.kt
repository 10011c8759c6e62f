package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.dp
import com.elberex.commonresources.views.CounterBadge
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.viewdsl.views.TextViewDsl

/*
 * The leaf elements built by the helpers in CommonViewDsl.kt. Each makes one plain widget sized to
 * its content; the element's attributes (id, size, padding, margin, background) apply on top.
 */

private fun <T : View> T.wrapped(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT): T = apply {
    layoutParams = ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
}

class ButtonDsl(var text: String? = null) : ViewDsl() {
    override fun build(parent: ViewGroup): View = Button(parent.context).apply { text = this@ButtonDsl.text }.wrapped()
}

class DateViewDsl(text: String? = null) : TextViewDsl(text)

class TimeViewDsl(text: String? = null) : TextViewDsl(text)

class ShowFullDescriptionDsl : TextViewDsl(null)

/**
 * The count of comments under an entity, shown as text.
 */
class CommentViewDsl(var count: Int = 0) : ViewDsl() {
    override fun build(parent: ViewGroup): View = TextView(parent.context).apply { text = count.toString() }.wrapped()
}

class CountBadgeViewDsl(var count: Int = 0) : ViewDsl() {
    override fun build(parent: ViewGroup): View = CounterBadge(parent.context).apply { setCount(count) }.wrapped()
}

/**
 * A small dot that marks a new item.
 */
class IsNewBadgeViewDsl : ViewDsl() {
    override fun build(parent: ViewGroup): View = View(parent.context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(parent.context.dp(8), parent.context.dp(8))
    }
}

class IndicatorViewDsl(var status: IndicatorComponentView.Status) : ViewDsl() {
    override fun build(parent: ViewGroup): View = IndicatorComponentView(parent.context).apply { setStatus(status) }.wrapped()
}

/**
 * Marks a material whose content is an HTML package.
 */
class HtmlIndicatorViewDsl : ViewDsl() {
    override fun build(parent: ViewGroup): View = TextView(parent.context).apply { text = "HTML" }.wrapped()
}

class DownloadProgressViewDsl : ViewDsl() {
    override fun build(parent: ViewGroup): View = DownloadProgressView(parent.context).wrapped()
}

class DownloadViewDsl : ViewDsl() {
    override fun build(parent: ViewGroup): View = DownloadProgressView(parent.context).wrapped()
}

class DownloadButtonsViewDsl : ViewDsl() {
    override fun build(parent: ViewGroup): View = DownloadProgressView(parent.context).wrapped()
}

/**
 * A toggle that adds or removes the item from favorites.
 */
class FavoriteButton : ViewDsl() {
    override fun build(parent: ViewGroup): View = AppCompatCheckBox(parent.context).wrapped()
}

/**
 * A one-pixel divider across the parent.
 */
class LineViewDsl : ViewDsl() {
    override fun build(parent: ViewGroup): View = View(parent.context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
    }
}

class RecyclerViewDsl : ViewDsl() {
    override fun build(parent: ViewGroup): View = RecyclerView(parent.context).apply {
        layoutManager = LinearLayoutManager(parent.context)
    }.wrapped(ViewGroup.LayoutParams.MATCH_PARENT)
}

/**
 * An arrow that points down while collapsed and up while expanded.
 */
class VerticalArrowViewDsl(var expanded: Boolean = false) : ViewDsl() {
    override fun build(parent: ViewGroup): View = ImageView(parent.context).apply {
        setImageResource(android.R.drawable.arrow_down_float)
        rotation = if (expanded) 180f else 0f
    }.wrapped()
}
