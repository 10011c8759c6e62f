/*
 * A pager adapter whose screen list can be replaced at runtime. It remembers the root view it
 * attached at each position, so destroyItem removes exactly that view even after the list has
 * changed. getItemPosition returns POSITION_NONE, so after setItems the ViewPager rebuilds every
 * page. The selected position is tracked, and pause, hide and show go to that screen. Every
 * forwarding method checks count and uses getOrNull, so none of them does anything on an empty
 * list or an out-of-range position.
 */
package com.elberex.core.screens

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.elberex.screens.Screen

import java.util.ArrayList

open class InfinityPagerAdapter : PagerAdapter() {
    /**
     * Maps a position to the view attached there. destroyItem reads this map and not views,
     * because views may have been replaced since.
     */
    private val visibleViews = mutableMapOf<Int, View>()
    private val views: MutableList<Screen<*, *, *, *, *>> = ArrayList()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = visibleViews[position]
        view?.let {
            container.removeView(it)
            visibleViews.remove(position)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val view = views[position].view.root
        container.addView(view)
        visibleViews[position] = view
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    private var lastPosition: Int = 0

    override fun getCount() = views.size

    /**
     * A null title becomes an empty string.
     */
    override fun getPageTitle(position: Int): CharSequence = views[position].view.title ?: ""

    fun select(clazz: Class<out Screen<*, *, *, *, *>>) {
        select(views.indexOfFirst { it.javaClass == clazz })
    }

    fun getCurrentItem(): Screen<*, *, *, *, *>? {
        if (count > 0) return views.getOrNull(lastPosition)
        return null
    }

    fun select(position: Int) {
        if (count > 0) {
            views.getOrNull(lastPosition)?.apply {
                paused()
                hided()
            }
            // The position is stored even when it is invalid, for example -1 when select(clazz)
            // finds no match. Later forwarding then does nothing until a valid select.
            lastPosition = position
            views.getOrNull(position)?.showed()
        }

    }

    fun showed() {
        if (count > 0) views.getOrNull(lastPosition)?.showed()
    }

    fun hided() {
        if (count > 0) views.getOrNull(lastPosition)?.hided()
    }

    fun paused() {
        if (count > 0) views.getOrNull(lastPosition)?.paused()
    }

    /**
     * The internal list is returned without copying, so later setItems changes show through it.
     */
    fun getItems(): List<Screen<*, *, *, *, *>> = views

    fun setItems(screens: List<Screen<*, *, *, *, *>>) {
        // lastPosition is not reset here, so the same index then refers to a screen from the new
        // list.
        views.clear()
        views.addAll(screens)
        notifyDataSetChanged()
    }

    override fun getItemPosition(item: Any): Int {
        // Every existing page counts as gone, which forces the pager to re-instantiate all pages
        // after notifyDataSetChanged.
        return POSITION_NONE
    }
}
