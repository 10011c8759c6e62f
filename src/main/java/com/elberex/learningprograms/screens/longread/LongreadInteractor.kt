/*
 * Background work for the long read screen. It loads the ordered page list with the last watched
 * index, reads each page's text from a local copy or a download, and saves progress, the last page
 * and the duration. All dependencies are taken from the app's assembly when the interactor is
 * created. Results reach the screen through runCoroutineWithEmitter and an EmitListener. Saves of
 * progress and of the last page are passed to action classes that get this interactor.
 */
package com.elberex.learningprograms.screens.longread

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.providers.ProgramMaterialLongreadLastPageWatchProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.io.File

class LongreadInteractor: Interactor() {
    val stringProvider: LearningProgramStringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    val compoundProvider: LearningProgramsCompoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    val fileDownloader: FileContextInteractor = BaseApp.getApplication().assembly.getInstance(FileContextInteractor::class.java)
    private val fileStateProvider: FileDownloadStateProvider = BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)


    val lastWatchedPageProvider: ProgramMaterialLongreadLastPageWatchProvider =
        BaseApp.getApplication().assembly.getInstance(
            ProgramMaterialLongreadLastPageWatchProvider::class.java)

    /**
     * No listener is taken, so the caller gets no result; the values go unchanged to
     * LongreadSaveProgressAction.
     */
    fun saveProgressInCoroutine(
        id: Int,
        uid: String,
        percentPage: Int,
        defUpdated: Long,
        pageCount: Int
    ) {
        runCoroutine {
            execute(
                LongreadSaveProgressAction(
                    this@LongreadInteractor,
                    id,
                    uid,
                    percentPage,
                    defUpdated,
                    pageCount
                )
            )
        }
    }

    fun getPageFile(file: ApiFile, listener: EmitListener<String>) {
        val localFile = getFile(file.url ?: "")
        runCoroutineWithEmitter(listener) {
            return@runCoroutineWithEmitter (
                if (localFile.exists()) {
                    Single.just(localFile)
                } else {
                    fileDownloader.getFileFromStorageOrDownload(file)
                }
            ).map(LongreadPageFileReader).blockingGet()
        }
    }

    private fun getFile(url: String): File {
        val fileLocation = fileStateProvider.getLocalFile(url)
        return File(fileLocation)
    }

    fun getTitleList(id: Int, listener: EmitListener<Pair<List<ComponentData>, Int?>>) {
        runCoroutineWithEmitter(listener) {
            // Pages are sorted by order, so list positions and lastPageIndex refer to the same
            // sequence.
            val files = compoundProvider.getLongreadPageFiles(id)
                .sortedBy { it.order }
            // Index of the last watched page, or null if none matches
            val lastPageIndex = files.indexOfFirst {
                // getLastWatchedPage is called again for each file the predicate checks.
                it.uuid == lastWatchedPageProvider.getLastWatchedPage(id)?.uuid
            }
                .takeIf { it >= 0 }
            files.mapPages() to lastPageIndex
        }
    }

    private fun List<ProgramMaterialLongreadPage>.mapPages(): List<ComponentData> {
        // Each page gets a 1-based number and its 0-based index, plus the whole list; for example,
        // the third page gets 3 and 2.
        return mapIndexed { index, file ->
            ComponentData(LongreadPageComponentLambda(file, this@mapPages, this@LongreadInteractor, index + 1, index))
        }
    }

    fun updateMaterialDurarion(materialId: Int, durarion: Long, listener: EmitListener<Unit>) {
        runCoroutineWithEmitter(listener) {
            compoundProvider.updateMaterialDuration(materialId, durarion)
        }
    }

    /**
     * Runs on the caller's thread, and only pages that have an ApiFileComponent with a non-null
     * url lead to a delete; all others are skipped.
     */
    fun deleteFiles(pagesList: List<ComponentData>) {
        pagesList
            .mapNotNull {
                (it.data[ApiFileComponent::class.java] as? ApiFileComponent)?.file?.url
            }
            .forEach {
                fileDownloader.deleteFile(it)
            }
    }

    fun setLastWatchedPage(id: Int, page: String) {
        runCoroutine {
            execute(LongreadSetLastWatchedAction(this@LongreadInteractor, id, page))
            onError(LongreadSetLastWatchedErrorAction())
        }
    }

}
