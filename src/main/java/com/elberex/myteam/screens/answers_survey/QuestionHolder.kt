/*
 * Binds a list row to a survey question view: each refresh passes the bound ComponentData to the
 * view, and taps go to the presenter with the row's adapter position.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.view.SurveyQuestionComponentView
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder

class QuestionHolder(view: View, presenter: SurveyAnswersPresenter) :
    ScreenViewHolder<ComponentData, SurveyAnswersPresenter>(
        view,
        presenter
    ) {

    private val questionComponent by lazy {
        itemView.findViewById<SurveyQuestionComponentView>(R.id.question_component)
    }

    /**
     * Reading the lazy property here forces the lookup at construction, so the click listener is
     * set once per holder rather than on every bind.
     */
    init {
        questionComponent.setOnClickListener {
            presenter.onQuestionClick(adapterPosition)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        questionComponent.setData(actualData)
    }
}
