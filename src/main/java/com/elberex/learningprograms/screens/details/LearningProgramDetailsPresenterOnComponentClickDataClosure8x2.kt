/*
 * Suspend loader returning the SCORM data text for the captured id.
 */
package com.elberex.learningprograms.screens.details

import kotlinx.coroutines.CoroutineScope

internal class LearningProgramDetailsPresenterOnComponentClickDataClosure8x2(
    private val presenter: LearningProgramDetailsPresenter,
    private val id: Int
) : suspend (CoroutineScope) -> String {

    override suspend fun invoke(scope: CoroutineScope): String {
        val list = presenter.interactor.getScormDataList(listOf(id))
        var scormData = ""

        // An empty list or null data on the first item leaves the result as an empty string.
        list.firstOrNull()?.data?.let {
            scormData = it
        }

        return scormData
    }
}
