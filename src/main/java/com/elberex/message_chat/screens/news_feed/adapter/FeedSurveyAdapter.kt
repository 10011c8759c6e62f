/*
 * Supplies view holders for survey answer rows. Each holder is inflated from the survey option
 * layout and gets the one click listener given to this adapter, so taps on every option reach the
 * same handler. The type and presenter arguments are not used.
 */
package com.elberex.message_chat.screens.news_feed.adapter

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class FeedSurveyAdapter(
        private val clickListener: OnComponentClickListener
) : ComponentAdapter() {

    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_feed_survey)
        return FeedSurveyHolder(view, clickListener)
    }
}
