/*
 * Adds analytics to the shared comments presenter. After the base class handles view creation or a
 * sent message, it reports an event chosen by the screen arguments' entity type.
 * "learning_programs" and "trajectory" each map to their own open and send events; any other type
 * sends nothing.
 */
package com.elberex.learningprograms.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService

class ProgramCommentsPresenter : CommentsPresenter() {

    /**
     * Resolved lazily, so the assembly lookup only happens once an entity type actually needs an
     * event.
     */
    private val tracker: LearningProgramsAnalyitcService by lazy {
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    }

    override fun viewCreated() {
        super.viewCreated()
        val entityType = arguments.entityType

        when (entityType) {
            "learning_programs" -> {
                tracker.sendOpenCommentsEvent()
            }
            "trajectory" -> {
                tracker.sendTrackCommentsOpenEvent()
            }
            else -> Unit
        }
    }

    override fun onSendClick(message: String) {
        super.onSendClick(message)
        val entityType = arguments.entityType

        when (entityType) {
            "learning_programs" -> {
                tracker.sendSendCommentEvent()
            }
            "trajectory" -> {
                tracker.sendTrackCommentsSendEvent()
            }
            else -> Unit
        }
    }

}
