/*
 * Applies the result of a file dialog to one form field. A picked file becomes a file input on the
 * field, or an error if the dialog reported one. Remove clears the field, and Open opens the
 * current file. The location is read from the shared AtomicReference only when a file arrives, so
 * the latest value is used without rebuilding this handler.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.dialogs.SelectFileDialog
import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel

import java.util.concurrent.atomic.AtomicReference

internal class TaskProcessScreenOnFileClickFileDialogClosure(
    private val location: AtomicReference<TaskDetailsUiModel.Location?>,
    private val screen: TaskProcessScreen,
    private val item: FieldModel,
    private val input: TaskDetailsUiModel.Field.Input.File?
) : (SelectFileDialog.Take) -> Unit {

    override fun invoke(action: SelectFileDialog.Take) {
        when (action) {
            is SelectFileDialog.Take.File -> {
                // Format and size errors become an invalid-input error, and running out of
                // internal space gets its own error; any other value, null included, leaves error
                // null.
                val error = when (action.error) {
                    is SelectFileDialog.Error.Format,
                    is SelectFileDialog.Error.Size -> TaskDetailsUiModel.Field.Error.NotValidInput()
                    is TaskProcessScreen.NoInternalSpaceThrowable -> TaskDetailsUiModel.Field.Error.FileNoSpaceAvailable()
                    else -> null
                }
                // With an error the value passed is null, so a rejected file never stays in the
                // field; without one the new file replaces the old value.
                screen.setFieldValue(
                    item,
                    TaskDetailsUiModel.Field.Input.File(
                        local = action.path,
                        remote = null,
                        name = action.name,
                        size = action.size,
                        geolocation = location.get()?.let {
                            // Geolocation is attached only if a location has been recorded;
                            // otherwise it stays null.
                            TaskDetailsUiModel.Field.Input.File.Geolocation(it.lat, it.lng, it.time)
                        }
                    ).takeIf { error == null },
                    error = error
                )
            }
            is SelectFileDialog.Take.Remove -> {
                // Both value and error are cleared.
                screen.setFieldValue(item, null, null)
            }
            is SelectFileDialog.Take.Open -> input?.let { screen.onOpenFileClick(input) }
        }
    }
}
