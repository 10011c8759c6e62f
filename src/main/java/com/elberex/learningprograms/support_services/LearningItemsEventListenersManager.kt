/*
 * Wipes one module's stored learning-program data in response to app events. The listener added in
 * getModuleEventListener sends CoreEvents.DataDrop to dropData. That method deletes every
 * downloaded quality variant, then clears programs, video settings, repository content and
 * statistics. CoreEvents.LocaleChanged goes to dropLocalizedData, which clears only content. Each
 * method runs its steps in order inside one try block, so an exception stops the remaining steps
 * and is only printed.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.learningprograms.ProgramsFeatureApi
import com.elberex.learningprograms.data.db.providers.LearningMaterialVideoSettingsProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsProvider
import com.elberex.learningprograms.data.repository.LearningItemsRepository

class LearningItemsEventListenersManager(moduleId: Int) :
    SupportEventListenersManager(moduleId) {

    /**
     * Resolved once when the manager is built; the other dependencies are looked up from the
     * assembly on each call.
     */
    private val programsProvider: LearningProgramsCompoundProvider =
        BaseApp.getApplication()
        .assembly
        .getInstance(LearningProgramsCompoundProvider::class.java)

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // Keeps the base class listeners and appends this module's own, so base handling still
        // runs; event types other than the two matched below are ignored.
        val listeners = super.getModuleEventListener().toMutableList()
        listeners.add(AppEventListener { event ->
            when (event) {
                is CoreEvents.DataDrop -> dropData()
                is CoreEvents.LocaleChanged -> dropLocalizedData()
            }
        })
        return listeners
    }

    private fun dropData() {
        try {
            val downloadManager = BaseApp.getApplication().assembly
                .getInstance(DownloadServiceBinder::class.java)
            // The download list is read before the compound provider's data is deleted below;
            // programs without a downloadable are skipped.
            BaseApp.getApplication().assembly
                .getInstance(LearningProgramsProvider::class.java)
                .getDownloadList().forEach { lp ->
                    lp.downloadable?.let { parent ->
                        parent.qualities.forEach {
                            // Each quality gets its own delete call, so a downloadable with two
                            // qualities issues two deletes.
                            downloadManager.delete(parent.getForQuality(it))
                        }
                    }
                }
            programsProvider.deleteAllData()
            BaseApp.getApplication().assembly
                .getInstance(LearningMaterialVideoSettingsProvider::class.java)
                .deleteAll()
            BaseApp.getApplication().assembly
                .getInstance(ProgramsFeatureApi::class.java)
            BaseApp.getApplication().assembly
                .getInstance(LearningItemsRepository::class.java)
                .apply {
                    clearContent()
                    clearStatistic()
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dropLocalizedData() {
        try {
            // Unlike dropData, this leaves downloads, video settings and statistics in place.
            programsProvider.deleteContentData()
            BaseApp.getApplication().assembly
                .getInstance(ProgramsFeatureApi::class.java)
            BaseApp.getApplication().assembly
                .getInstance(LearningItemsRepository::class.java)
                .apply {
                    clearContent()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
