/*
 * Marks the notification prompt as shown and publishes whether the permission is granted, together
 * with the user's choice, for the screen to collect.
 */
package com.elberex.authorization.screens.notification_permission

import com.elberex.authorization.data.models.SupportItemModel
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.providers.NotificationPermissionProvider
import kotlinx.coroutines.flow.MutableStateFlow

class NotificationPermissionViewModel(
	private val notificationPermissionProvider: NotificationPermissionProvider
) : ElberexViewModel() {

	/**
	 * Starts as (null, false) so collectors see no decision; being a StateFlow, assigning an equal
	 * pair again emits nothing.
	 */
	val supportDataFlow = MutableStateFlow<Pair<Boolean?, Boolean>>(null to false)

	fun request(userChoice: Boolean) {
		try {
			notificationPermissionProvider.setNotificationShownOption(true)
			supportDataFlow.value = notificationPermissionProvider.isNotificationPermissionGranted() to userChoice
		} catch (e: Throwable) { supportDataFlow.value = false to userChoice }
	}

	sealed class Result {
		class Loading: Result()
		class Success(val data: List<SupportItemModel>): Result()
		class Error(val t: Throwable): Result()
	}
}
