package com.elberex.myteam.screens.answers_survey

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder

/** The "no answers" row under the survey header when the employee has not answered (error 5410); its layout says it all. */
class EmptyHolder(view: View, presenter: SurveyAnswersPresenter) :
    ScreenViewHolder<ComponentData, SurveyAnswersPresenter>(
        view,
        presenter
    ) {

    override fun refreshState(actualData: ComponentData) {
    }
}
