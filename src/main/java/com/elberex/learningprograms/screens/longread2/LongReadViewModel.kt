/*
 * Drives a long-read reading screen. It loads a material and each page's content, publishes a
 * state for the UI to render, keeps the furthest progress reached on each page, and sends reading
 * statistics when the screen pauses. request must run first, because it fills progressByUuid and
 * removeOnDestroy as pages load. After that, onPageProgressChanged raises progress, onResume and
 * onPause mark out the timed span, and onBackPressed deletes freshly downloaded files before it
 * signals canGoBack.
 */
package com.elberex.learningprograms.screens.longread2

import androidx.lifecycle.viewModelScope

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.usecase.RemoveFileUseCase
import com.elberex.learningprograms.data.model.LongReadMaterialModel
import com.elberex.learningprograms.data.model.LongReadPageModel
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.usecase.GetLongReadContentUseCase
import com.elberex.learningprograms.usecase.GetLongReadMaterialUseCase
import com.elberex.learningprograms.usecase.UpdateLongReadPageStatisticUseCase

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class LongReadViewModel(
    private val getMaterialUseCase: GetLongReadMaterialUseCase,
    private val getLongReadContentUseCase: GetLongReadContentUseCase,
    private val updateLongReadPageUseCase: UpdateLongReadPageStatisticUseCase,
    private val analyticTracker: LearningProgramsAnalyitcService,
    private val removeFileUseCase: RemoveFileUseCase
) : ElberexViewModel() {


    sealed class State {
        class Loading : State()
        class Error(val throwable: Throwable) : State()
        class Success(
            val title: String,
            val canSkip: Boolean,
            val pages: List<LongReadPageModel>,
            val page: Int
        ) : State()
    }

    /**
     * Starts as Loading; each request call replaces it with exactly one Success or Error.
     */
    val stateFlow: MutableStateFlow<State> = MutableStateFlow(State.Loading())
    /**
     * Becomes true only after the downloaded files have been removed, so the UI waits for deletion
     * before leaving.
     */
    val canGoBack: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Reset by onResume; onPause measures the time elapsed since then.
     */
    private var startTime: Long = System.currentTimeMillis()
    /**
     * Holds only files fetched during this view model's life, so that files already stored are
     * kept.
     */
    private val removeOnDestroy: MutableList<FileModel> = mutableListOf()
    /**
     * Written during loading on the IO dispatcher and by progress callbacks, and read on IO by
     * onPause, hence a concurrent map.
     */
    private val progressByUuid = ConcurrentHashMap<String, Float>()

    fun request(materialId: Int) {
        viewModelScope.launch {
            try {
                val material: LongReadMaterialModel = withContext(Dispatchers.IO) {
                    getMaterialUseCase.execute(GetLongReadMaterialUseCase.Arguments(materialId)).material
                }
                val list: List<LongReadPageModel> = material.longReadPages
                withContext(Dispatchers.IO) {
                    // A page whose content fails to load is logged and skipped. It gets no
                    // progressByUuid entry but stays in the list, so one bad page does not fail
                    // the whole material.
                    list.forEach { page ->
                        try {
                            val result = getLongReadContentUseCase.execute(
                                GetLongReadContentUseCase.Arguments(
                                    file = page.file,
                                    images = page.images
                                )
                            )
                            progressByUuid[page.uuid] = page.progress
                            page.content = result.content
                            // Only content fetched by this call is scheduled for deletion.
                            if (result.justDownloaded) {
                                removeOnDestroy.add(page.file)
                                removeOnDestroy.addAll(page.images)
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }

                }

                // Open on the first page that is not fully read
                stateFlow.emit(
                    State.Success(
                        material.title,
                        material.allowSkipMaterials,
                        list,
                        list.firstOrNull { it.progress != 1f }?.order ?: 0
                    )
                )
            } catch (e: Throwable) {
                // Failures while fetching the material itself end in an Error state.
                stateFlow.emit(State.Error(e))
            }
        }

    }

    fun onFinishClick(materialId: Int) {
        analyticTracker.sendLongreadFinishedEvent()
        viewModelScope.launch {
            navigate(Navigation.Back())
        }
    }

    fun onPageProgressChanged(materialId: Int, item: LongReadPageModel, progress: Float) {
        // Progress only moves upward. For example, a page at 0.6 ignores 0.4, while 0.8 replaces
        // it in both the model and the map.
        if (progress > item.progress) {
            item.progress = progress
            progressByUuid[item.uuid] = progress
        }

    }

    fun onResume(materialId: Int) {
        startTime = System.currentTimeMillis()
    }

    fun onPause(materialId: Int) {
        // The live map is passed rather than a copy, so the values sent are whatever it holds when
        // the update runs. Going back destroys the screen (clearing this view model) before it is
        // hidden, so the update must not be cancelled with the view model's scope.
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            // Integer division truncates, so 2,999 ms counts as 2 seconds.
            val duration = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            updateLongReadProgress(materialId, duration, progressByUuid)
        }
    }

    fun onNextPageClick(materialId: Int) {
        analyticTracker.sendLongreadChangePageEvent()
    }

    /**
     * The close event is sent on every clearing, including the one caused by going back.
     */
    override fun onCleared() {
        analyticTracker.sendLongreadCloseEvent()
        super.onCleared()
    }

    private suspend fun updateLongReadProgress(
        materialId: Int,
        duration: Int,
        uuidToPercent: Map<String, Float>
    ) {
        // Fractions become whole percentages by truncation: 0.999 gives 99 and 1.0 gives 100.
        val pages = uuidToPercent.mapValues { entry -> (entry.value * 100F).toInt() }
        updateLongReadPageUseCase.execute(
            UpdateLongReadPageStatisticUseCase.Arguments(
                materialId,
                duration,
                pages
            )
        )
    }

    fun onBackPressed() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Deletion finishes on IO before canGoBack is emitted, so navigation never races
                // the file removal.
                removeFileUseCase.execute(RemoveFileUseCase.Arguments(removeOnDestroy))
            }
            canGoBack.emit(true)
        }
    }
}
