/*
 * Throws NoInternalSpaceThrowable when a picked file's size exceeds the free device space.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.dialogs.SelectFileDialog

class TaskProcessScreenOnFileClickConfigClosure2(private val availableSpaceOnDevice: Long) : (SelectFileDialog.Take.File) -> Unit {
    override fun invoke(value: SelectFileDialog.Take.File) {
        // A file exactly matching the free space passes.
        if (value.size > availableSpaceOnDevice) throw TaskProcessScreen.NoInternalSpaceThrowable()
    }
}
