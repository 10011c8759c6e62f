/*
 * Forwards each emitted favorite flag to the screen, passing the toolbar so the screen can reflect
 * the flag in it.
 */
package com.elberex.tasks.screens.process

import androidx.appcompat.widget.Toolbar
import kotlinx.coroutines.flow.FlowCollector

class TaskProcessScreenOnCreateClosure6x5x1(private val screen: TaskProcessScreen, private val toolbar: Toolbar) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        screen.updateIsFavorite(value, toolbar)
    }
}
