/*
 * Decides whether a task's info control is shown and links it to an about dialog with the task's
 * description and image. The control is visible if the description is ellipsized or the task has
 * an image, and hidden otherwise. The dialog's image callback opens a full-image screen.
 */
package com.elberex.tasks.screens.process

import android.view.View
import android.widget.TextView

import com.elberex.commonresources.data.api.Image
import com.elberex.core.isEllipsized
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.screens.process.dialogs.TaskAboutDialog

import kotlinx.coroutines.CoroutineScope

internal class TaskProcessScreenUpdateTaskDescriptionViewClosure(
    private val description: TextView,
    private val task: TaskModel,
    private val infoLayout: View,
    private val screen: TaskProcessScreen
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A local function, so the lifecycle listener below can call it again.
        fun onTaskAboutClick() {
            screen.showDialog(
                TaskAboutDialog(
                    task.description,
                    task.image
                ) {
                    screen.navigate(
                        BaseRouter.toFullImageScreen(
                            Image(it.origin.url)
                        )
                    )
                    // Reopen the about dialog once the screen is shown again after the full image
                    screen.addLifecycleListener(object : Screen.LifecycleListener {
                        override fun onShowed() {
                            onTaskAboutClick()
                            // The listener removes itself after its first call, so each opening of
                            // the full image reopens the dialog only once.
                            screen.removeLifecycleListener(this)
                        }
                    })
                }
            )
        }

        // The scope parameter is unused; the visibility decision rests only on the description and
        // the image.
        description.isEllipsized().let { isEllipsized ->
            if (isEllipsized || task.image != null) {
                infoLayout.visibility = View.VISIBLE
                infoLayout.setOnClickListener { onTaskAboutClick() }
            } else {
                // GONE, not INVISIBLE, so the hidden control takes up no layout space.
                infoLayout.visibility = View.GONE
            }
        }
    }
}
