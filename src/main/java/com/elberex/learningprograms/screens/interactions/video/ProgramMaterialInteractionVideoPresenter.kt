/*
 * Drives the interaction video screen: it loads the interaction through the interactor, fills the
 * toolbar and player, and records completion when playback ends. reloadData fetches on IO and then
 * sets the title, duration and SD/HD sources before the base reload. Any failure is printed and
 * sends the user back. At video end the statistic is saved and then the end dialog is shown. Its
 * continue click leaves the screen. The job ties launched coroutines to the screen and is
 * cancelled in destroy.
 */
package com.elberex.learningprograms.screens.interactions.video

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.VideoComponent
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class ProgramMaterialInteractionVideoPresenter : ExoPlayerVideoPresenter<ProgramMaterialInteractionVideoPresenter, LearningProgramsRouter, ProgramMaterialInteractionVideoAndroidView, ProgramMaterialInteractionVideoInteractor, ProgramMaterialInteractionVideoScreenArguments>(), CoroutineScope {
    /**
     * This is the parent of the screen's coroutines. Cancelling it in destroy stops a running
     * load, and isActive tells onVideoEnd whether the screen is still open.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val trackerAnalyitcService: LearningProgramsAnalyitcService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    override fun reloadData() {
        launch(coroutineContext + CoroutineExceptionHandler { _, e -> e.printStackTrace(); back() }) {
            val componentData = withContext(Dispatchers.IO) { interactor.getMaterial(arguments.materialId, arguments.interactionId) }
            (componentData.data[TitleComponent::class.java] as? TitleComponent)?.let {
                view.setToolbarTitle(it.title)
            }
            (componentData.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
                // The duration comes only from the progress max. If that component is missing, it
                // stays 0, and 0 is what gets saved.
                this@ProgramMaterialInteractionVideoPresenter.duration = it.max.toLong()
            }

            (componentData.data[VideoComponent::class.java] as? VideoComponent)?.let {
                // A missing quality key maps to a null URL, and setContent still receives both the
                // SD and HD entries.
                this@ProgramMaterialInteractionVideoPresenter.setContent(mapOf(Quality.SD to it.qualityUrl["sd"], Quality.HD to it.qualityUrl["hd"]))
            }

            trackerAnalyitcService.sendVideoStartLearnInteractionEvent(arguments.interactionId, (componentData.data[TitleComponent::class.java] as? TitleComponent)?.title, arguments.analyticData)

            // The base reload runs only after the sources and duration are set. If an earlier step
            // throws, it is skipped.
            super.reloadData()
        }
    }

    var duration: Long = 0L
    /**
     * Data already arrives through reloadData, so this only reports success.
     */
    override fun receiveData() {
        onReceiveSuccess()

    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        // Not cancelled with the screen, so leaving it while the statistic is saved still saves it.
        launch(NonCancellable) {
            try {
                view.fadeInProgress()
                withContext(Dispatchers.IO) { interactor.updateStatistic(arguments.materialId, arguments.interactionId, duration) }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            } finally {
                view.fadeOutProgress()
                // The dialog's continue goes back, so it shows only while the screen is open.
                if (job.isActive) view.showVideoEndDialog()
            }
        }
    }

    fun onDialogContinueClick() {
        back()
    }

    override fun destroy() {
        super.destroy()
        // Cancelling after the base destroy also cancels a pending load, and after that onVideoEnd
        // no longer shows the dialog.
        job.cancel()
    }

}
