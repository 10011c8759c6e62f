/*
 * Loads the interaction list for one material and program once the screen is shown, and routes
 * taps on list entries. showed() launches a coroutine on the main dispatcher that asks the
 * interactor for the interactions and passes the result to the view. onComponentClick checks the
 * tapped ComponentData for a lock, a type and an id before it picks a router destination.
 */
package com.elberex.learningprograms.screens.interactions

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ListInteractionsPresenter : Presenter<LearningProgramsRouter, ListInteractionsAndroidView, ListInteractionsInteractor, ListInteractionsScreenArguments>(), CoroutineScope {

    /**
     * Each read of this getter creates a fresh Job, so every launch gets its own parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        launch {
            val interactions = interactor.getInteractions(arguments.materialId, arguments.programId)
            view.setData(interactions)
        }
    }

    fun onComponentClick(item: ComponentData) {
        // A locked entry only shows the dialog and never reaches the router.
        if (item.contains(IsLockComponent)) {
            view.showInteractionIsLockedDialog()
            return
        }
        // An entry with no type or no id is ignored.
        val type = item[TypeStringComponent::class.java] ?: return
        val id = item[IdComponent::class.java]?.id ?: return
        // The four question types all open the same question screen with fromMenu = true, "video"
        // opens the video screen with the analytics data, and any other type does nothing.
        when (type.type) {
            "mcq", "select_image", "select_sequence", "dnd" -> router.startMaterialInteractionMcq(arguments.materialId, interactionId = id, fromMenu = true)
            "video" -> router.startMaterialInteractionVideo(arguments.materialId, id, arguments.analyticData)
        }
    }
}
