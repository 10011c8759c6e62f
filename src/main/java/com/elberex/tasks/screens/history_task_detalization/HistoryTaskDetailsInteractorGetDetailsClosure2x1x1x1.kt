/*
 * Appends one TitleComponent holding the string provider's deleted-user text to the given
 * ComponentData, reading the provider through the interactor.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent

internal class HistoryTaskDetailsInteractorGetDetailsClosure2x1x1x1(private val interactor: HistoryTaskDetailsInteractor) :
    (ComponentData) -> Unit {

    override fun invoke(builder: ComponentData) {
        with(builder) {
            + TitleComponent(interactor.stringProvider.getUserDeletedText())
        }
    }
}
