/*
 * Fetches a module's learning items on the IO dispatcher, logs any failure, shows a no-network
 * message only for user-started requests, then emits true on the request flow whether the fetch
 * succeeded or failed.
 */
package com.elberex.learningprograms.screens.learning_items_list

import com.elberex.core.experemental.screens.notification.CommonMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestContent(viewModel: LearningItemsListViewModel, byUser: Boolean, moduleId: Int) {
	try {
		withContext(Dispatchers.IO) {
			viewModel.learningItemsRepository.fetch(moduleId)
		}
	} catch (e: Throwable) {
		// Rethrowing cancellation lets the caller's coroutine stop instead of emitting as if
		// finished.
		if (e is CancellationException) throw e
		e.printStackTrace()
		if (byUser)
			viewModel.message(CommonMessage.NoNetworkError())
	}
	viewModel.requestFlow.emit(true)
}
