/*
 * Builds the interview list screen's rows, with surveys grouped under their levels and each marked
 * done or not from stored statistics. getItems first emits what the database already holds, then
 * runs a blocking sync on the IO dispatcher and emits either the sync error or a fresh database
 * read, and finally signals completion. Both reads go through getItemsFromDatabase, which nests
 * survey rows inside level rows built by createLevelComponent.
 */
package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ChildrenComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.attestation.InterviewLevel
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.synchronization.UpdateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InterviewListInteractor: AttestationListInteractor() {
    /**
     * Every provider and service is looked up from the application assembly once, when the
     * interactor is constructed; the !! on the string provider makes construction throw if it is
     * absent.
     */
    private val interviewLevelProvider = BaseApp.application.assembly.getInstance(InterviewLevelProvider::class.java)
    private val interviewProvider = BaseApp.application.assembly.getInstance(InterviewProvider::class.java)
    private val interviewStatisticProvider = BaseApp.application.assembly.getInstance(InterviewStatisticProvider::class.java)
    val materialIconProvider:MaterialIconProvider = BaseApp.application.assembly.getInstance(MaterialIconProvider::class.java)
    val stringProvider = BaseApp.application.assembly.getInstance(AttestationStringResourceProvider::class.java)!!
    val attestationSynchronizationService:AttestationSynchronizationService = BaseApp.application.assembly.getInstance(AttestationSynchronizationService::class.java)

    /**
     * The listener sees onStart, a database result, then either a network result or an error, and
     * onCompleted in both cases; if a read or the sync throws, onCompleted is never reached.
     */
    override suspend fun getItems(listener: EmitListener<List<ComponentData>>) {
        listener.onStart()
        listener.onSuccess(getItemsFromDatabase(), Source.DATABASE)
        withContext(Dispatchers.IO) {
            loadItems(this@InterviewListInteractor, listener)
        }
        listener.onCompleted()
    }

    fun getItemsFromDatabase():List<ComponentData>{
        val interviews:MutableMap<Int?,MutableList<Interview>> = mutableMapOf()
        interviewProvider.list.forEach {
            interviews.getOrPut(it.levelId) {
                mutableListOf()
            }.add(it)
        }

        // Statistics are keyed by their own id but looked up below with an interview's id; with
        // duplicate ids the last one in the list wins.
        val interviewStatistics:Map<Int,InterviewStatistic> = interviewStatisticProvider.list.map {
            it.id to it
        }.toMap()

        // Levels keep the order of listOrdered, and a level without interviews maps to null and is
        // dropped. Example: levels [2, 1], with A and B on level 1 and C on level 3, give one row
        // for level 1 holding A then B, and C appears nowhere.
        return interviewLevelProvider.listOrdered!!.mapNotNull {level->
            interviews[level.id]?.map {interview->
                val interviewStatistic = interviewStatistics[interview.id]
                ComponentData {
                    +IdComponent(interview.id)
                    +TitleComponent(interview.name)
                    +TypeStringComponent("survey")
                    +ImageErrorComponent(
                        materialIconProvider.getIconLight(
                            "survey"
                        )
                    )
                    +ClickableComponent()
                    // Only interviews flagged new get this marker, so rows differ in which
                    // components they carry.
                    if (interview.isNew) {
                        +IsNewComponent
                    }
                    +DescriptionComponent(
                        stringProvider.getQuestionsCountString(
                            interview.questionCount
                        )
                    )
                    +StatusComponent(
                        if (interviewStatistic != null && interviewStatistic.completed) {
                            // SUCCESS needs a stored statistic whose completed flag is set; a
                            // missing statistic counts as not done.
                            StatusMaterial.SUCCESS
                        } else {
                            StatusMaterial.NONE
                        }
                    )
                }
            }?.let {
                ComponentData(createLevelComponent(level, it))
            }
        }
    }

    /**
     * Syncs the tests and surveys and hands the list, read again from the database, to the
     * listener; a sync that fails (offline) hands the error on.
     */
    private suspend fun loadItems(interactor: InterviewListInteractor, listener: EmitListener<List<ComponentData>>) {
        // Set from the callback and read after syncBlocking returns; if onError fires more than
        // once, the last error is kept.
        var error: Exception? = null
        interactor.attestationSynchronizationService.syncBlocking(object : UpdateListener {
            override fun onEndUpdate() {}

            override fun onError(e: Exception) {
                error = e
            }
        })
        // On failure only the error is sent, so the first database list stays the last list
        // delivered; on success the database is read again so that synced changes show.
        error?.let { listener.onError(it) } ?: listener.onSuccess(interactor.getItemsFromDatabase(), Source.NETWORK)
    }

    /** A level's row: its id, its name, and the rows of its surveys. */
    private fun createLevelComponent(level: InterviewLevel, items: List<ComponentData>): HashMap<Class<*>, Any> =
        ComponentData {
            +IdComponent(level.id)
            +TitleComponent(level.name)
            +ChildrenComponent(items)
        }.data
}
