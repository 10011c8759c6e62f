/*
 * Drives the screen shown when material is not available. When the view is created, it shows
 * progress, checks whether the device is online and, if so, asks the auth feature whether an app
 * update exists. The result and arguments.fromMaterial then pick which set of view fields to show.
 * The update action stores a formatted reference to this module and program, then fires a restart
 * event. The download action returns null through the callback in the arguments and goes back.
 */
package com.elberex.learningprograms.screens.material_not_available

import com.elberex.auth_api.AuthFeatureApi
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.services.RestartImportantDataStorage
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class MaterialNotAvailablePresenter @Inject constructor(
    val stringProvider: LearningProgramStringProvider,
    val authFeatureApi: AuthFeatureApi
) : Presenter<
        LearningProgramsRouter,
        MaterialNotAvailableView,
        MaterialNotAvailableInteractor,
        MaterialNotAvailableArguments>(), CoroutineScope {

    private val eventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val restartStore =
        BaseApp.getApplication().assembly.getInstance(RestartImportantDataStorage::class.java)

    /**
     * Each read builds a new context with a fresh SupervisorJob, so every launch here runs on the
     * main dispatcher under its own job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    fun onUpdateClick() {
        // The reference is built from the current module's id and the program id in the arguments,
        // and it is saved before RestartNeeded is fired.
        val moduleId = getModuleConfiguration().id
        restartStore.saveCurrentPositionBeforeUpdate(
            LearningProgramFormatter().format(
                LearningProgramFormatterArguments(
                moduleId = moduleId,
                learningProgramId = arguments.id
            ))
        )
        eventBus.fireEventOnUiThread(CoreEvents.RestartNeeded())
    }

    fun onDownloadClick() {
        // Null is the only value sent through this callback, and back() is called right after it.
        arguments.downloadMaterialsCallback.onResult(null)
        back()
    }

    override fun viewCreated() {
        super.viewCreated()
        checkUpdate()
    }

    /**
     * Outcomes: offline or no update gives initUpdateNotAvailableFields, an update gives one of
     * the two update-available setups depending on fromMaterial, and a failure picks between the
     * two not-available setups by fromMaterial; progress fades out on every path.
     */
    private fun checkUpdate() {
        view.fadeInProgress()
        if (interactor.isOnline()) {
            launch {
                try {
                    val hasUpdateUseCase = authFeatureApi.hasUpdateUseCase()
                    val hasUpdate = hasUpdateUseCase.execute(Unit)
                    if (hasUpdate) {
                        if (arguments.fromMaterial)
                            view.initUpdateAvailableFields()
                        else
                            view.initUpdateAvailableOnDownloadMaterialsFields()
                    } else view.initUpdateNotAvailableFields()
                    view.fadeOutProgress()
                } catch (e: Exception) {
                    if (arguments.fromMaterial)
                        view.initUpdateNotAvailableFields()
                    else
                        view.initUpdateNotAvailableOnDownloadMaterialsFields()
                    view.fadeOutProgress()
                }
            }
        } else {
            view.initUpdateNotAvailableFields()
            view.fadeOutProgress()
        }
    }
}
