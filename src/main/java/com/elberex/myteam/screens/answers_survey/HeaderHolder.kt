/*
 * Binds a list row to a survey header view by handing each bound ComponentData to the header
 * component inside the row.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.view.SurveyHeaderComponentView
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder

class HeaderHolder(view: View, presenter: SurveyAnswersPresenter) :
    ScreenViewHolder<ComponentData, SurveyAnswersPresenter>(
        view,
        presenter
    ) {

    /**
     * Resolved lazily, so the view lookup runs once, on the first refresh, and is reused after
     * that.
     */
    private val headerComponent by lazy {
        itemView.findViewById<SurveyHeaderComponentView>(R.id.header_component)
    }

    override fun refreshState(actualData: ComponentData) {
        headerComponent.setData(actualData)
    }
}
