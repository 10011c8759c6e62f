/*
 * Appends a TitleComponent with the answer reviewer's name to the given ComponentData, or an empty
 * title when the reviewer or the name is null.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.tasks.data.api.response.AnswerDetailResponse

internal class HistoryTaskDetailsInteractorGetDetailsClosure2x1x1x2(private val response: AnswerDetailResponse) :
    (ComponentData) -> Unit {

    override fun invoke(builder: ComponentData) {
        with(builder) {
            + TitleComponent(response.answer.reviewer?.name.orEmpty())
        }
    }
}
