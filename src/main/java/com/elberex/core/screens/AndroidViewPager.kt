/*
 * Turns a fixed list of screens into ViewPager pages, using each screen's root view as the page.
 * It also tracks which page is active so that lifecycle calls reach only that screen. select
 * pauses and hides the previous screen, then shows the new one. showed, hided and paused forward
 * only to the tracked screen, and destroy tears down every screen. lastPosition starts at 0, so
 * those forwarding calls need a non-empty list.
 */
package com.elberex.core.screens

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.elberex.screens.Screen

import java.util.ArrayList

class AndroidViewPager(
        private val views: ArrayList<out Screen<*, *, *, *, *>>
) : PagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views[position].view.root)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val view = views[position].view.root
        container.addView(view)
        return view
    }

    /**
     * The page key is the root view itself, because instantiateItem returns that view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    private var lastPosition: Int = 0

    override fun getCount(): Int = views.size

    override fun getPageTitle(position: Int): CharSequence {
        return views[position].view.title 
    }

    fun select(clazz: Class<out Screen<*, *, *, *, *>>) {
        // This matches the exact runtime class only, so a subclass of clazz does not match.
        select(views.indexOfFirst { it.javaClass == clazz })
    }

    fun select(position: Int) {
        // getOrNull lets the first select run even when lastPosition is out of range.
        views.getOrNull(lastPosition)?.apply {
            paused()
            hided()
        }
        lastPosition = position
        views[position].showed()
    }

    fun showed() {
        views[lastPosition].showed()
    }

    fun hided() {
        views[lastPosition].hided()
    }

    fun destroy() {
        // Each screen goes through paused, then hided, then destroy, in that order.
        views.forEach {
            it.paused()
            it.hided()
            it.destroy()
        }
    }

    fun paused() {
        views[lastPosition].paused()
    }
}
