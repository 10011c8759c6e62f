/*
 * Gives the program statistics presenter its data: it loads one learning item, builds a status
 * component for that item's deadline, and reports whether the network is connected. Services come
 * from the application assembly; the repository and network provider are resolved on first use,
 * the deadline provider when the interactor is built. getLearningItem suspends and is run on the
 * IO dispatcher by the presenter, while getDeadline works on a model already loaded.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.learningprograms.data.LearningItemId
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.data.repository.LearningItemsRepository
import com.elberex.results.support_services.ResultProgramDetailsDictionary
import com.elberex.screens.types.base.interactor.Interactor

class ProgramStatisticInteractor : Interactor() {

    private val learningItemsRepository by lazy {
        BaseApp.getApplication()
            .assembly
            .getInstance(LearningItemsRepository::class.java)
    }

    private val learningProgramProvider: LearningProgramsCompoundProvider = BaseApp.getApplication()
        .assembly
        .getInstance(LearningProgramsCompoundProvider::class.java)

    private val deadlineProvider: DeadlineProvider = BaseApp.getApplication()
        .assembly
        .getInstance(DeadlineProvider::class.java)

    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication()
                .assembly
                .getInstance(NetworkStateProvider::class.java)
    }

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * The item is looked up by module and by a LearningItemId built from content type and id; a
     * null result makes the presenter show nothing.
     */
    suspend fun getLearningItem(
        moduleId: Int,
        id: Int,
        contentType: String
    ): LearningItemModel? = learningItemsRepository.getItem(
        moduleId, LearningItemId.get(
            contentType = contentType, id = id
        )
    )

    /**
     * Yields null when the item has no deadline or its time is zero or below, so a time of 0 gives
     * no component; otherwise deadline time, warning and progress end time go to the provider as
     * Long values.
     */
    fun getDeadline(learningItem: LearningItemModel): StatusStringWithTextComponent? =
        learningItem.deadline?.takeIf { it.time > 0 }?.let { stringComponent ->
            deadlineProvider.getComponent(
                stringComponent.time.toLong(),
                stringComponent.warning.toLong(),
                learningItem.progress.endTime.toLong(),
                dictionary = ResultProgramDetailsDictionary(),
                colorSelector = ListLPColorSelector()
            ) as StatusStringWithTextComponent
        }
}
