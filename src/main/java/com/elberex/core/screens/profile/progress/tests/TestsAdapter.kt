/*
 * Holds the array of tests and builds one TestHolder per row from material_holder_ds, passing on
 * the shared presenter.
 */
package com.elberex.core.screens.profile.progress.tests

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Test
import com.elberex.screens.android.screen.list.ListAdapter

class TestsAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>)
    : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Test, TestHolder>(presenter) {

    var tests: Array<Test> = arrayOf()
        set(value) {
            // Assigning a new array redraws the whole list. Changing elements of the current array
            // in place sends no notification.
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): TestHolder =
            TestHolder(inflateView(parent, R.layout.material_holder_ds), presenter)

    /**
     * Positions must be within the array, or the lookup throws.
     */
    override fun getItem(position: Int): Test? = tests[position]
    override fun getItemCount(): Int = tests.size
}
