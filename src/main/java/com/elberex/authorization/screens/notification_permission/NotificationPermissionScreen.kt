/*
 * Shows a prompt with allow and cancel buttons, each passing the user's choice to the view model,
 * then reacts to the pair the view model publishes by opening the splash screen. The buttons are
 * wired first, and collection then runs for the screen's lifecycle. The system notification
 * permission is requested only when it is not yet granted, the device runs Android 13 or newer,
 * and the user pressed allow.
 */
package com.elberex.authorization.screens.notification_permission

import android.Manifest
import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.utils.requestPermissions
import kotlinx.coroutines.launch

class NotificationPermissionScreen : ElberexScreen() {

	private val viewModel by viewModels<NotificationPermissionViewModel>()

	override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
		return layoutInflater.inflate(R.layout.screen_notification_permission, container, false)
	}

	override fun onCreate() {
		super<ElberexScreen>.onCreate()

		val allowBtn = root.findViewById<View>(R.id.allow_btn)
		val cancelBtn = root.findViewById<View>(R.id.cancel_btn)

		allowBtn.setOnClickListener {
			viewModel.request(true)
		}

		cancelBtn.setOnClickListener {
			viewModel.request(false)
		}

		// The initial pair has a null first value, so nothing happens here until a button is
		// pressed.
		lifeCycleScope.launch {
			viewModel.supportDataFlow.collect { pair ->
				// first: whether the permission is already granted (null until the user chose), second: the user's choice
				pair.first?.let { isGranted ->
					if (isGranted){
						navigate(AuthRouter.toSplashScreen(null))
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && pair.second){
						// Requires the screen's context to be an Activity; navigation waits for
						// the callback passed to requestPermissions.
						requestPermissions(context as Activity, *arrayOf(Manifest.permission.POST_NOTIFICATIONS)) {
							navigate(AuthRouter.toSplashScreen(null))
						}
					} else {
						navigate(AuthRouter.toSplashScreen(null))
					}
				}
			}
		}
	}
}
