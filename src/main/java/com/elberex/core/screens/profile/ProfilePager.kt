/*
 * Serves a fixed array of prebuilt views to a ViewPager, adding the view at each position to the
 * container and using that view as its page key.
 */
package com.elberex.core.screens.profile

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.elberex.core.R
import com.elberex.core.string

class ProfilePager(private val views: Array<View>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key compared here is the view that instantiateItem returned.
        return view == `object`
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        // The title depends only on position: 0 gives the progress text and any other position
        // gives the data text.
        return views[0].context.string(if (position == 0) R.string.profile_progress_text else R.string.profile_data_tab)
    }
}
