/*
 * Shows an alert saying location access is unavailable and offers to open the relevant system
 * settings screen. The positive button opens the location source settings when GPS is disabled,
 * and this app's details screen otherwise. It then registers a one-time lifecycle callback, so the
 * dialog closes and the retry callback runs when the user comes back to the app. The negative
 * button closes the dialog and calls the back callback.
 */
package com.elberex.tasks.screens.process.dialogs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.elberex.common_utils.notification.Dialog
import com.elberex.tasks.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class GeolocationUnavailableDialog(
    private val isRequired: Boolean,
    private val isGpsDisabled: Boolean,
    private val onRetryClick: () -> Unit,
    private val onBackClick: () -> Unit,
  ) : Dialog() {
    
    override fun create(context: Context): android.app.Dialog {
      // A required location turns the negative button into leaving the task, while an optional one
      // only returns to task execution.
      val i = if (isRequired) {
        R.string.tasks_go_out_of_task_btn
      } else {
        R.string.tasks_back_to_task_execution_btn
      }
      val builder = MaterialAlertDialogBuilder(context)
        .setTitle(R.string.tasks_no_access_to_geoposition_text)
        .setMessage(R.string.tasks_access_to_geoposition_needed_text)
        .apply {
          if (isGpsDisabled) {
            setPositiveButton(R.string.common_settings_button) { di, _ ->
              ContextCompat.startActivity(
                context,
                Intent(
                  Settings.ACTION_LOCATION_SOURCE_SETTINGS
                ),
                null
              )
              (context as Activity).onResume {
                // Dismissal and retry wait until an activity resumes after the settings screen, so
                // the location check reruns with whatever the user changed.
                di.dismiss()
                onRetryClick()
              }
            }
          } else {
            setPositiveButton(R.string.common_settings_button) { di, _ ->
              val intent = Intent()
              intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
              val packageName = context.packageName
              // The "package" scheme with this app's package name makes the details screen open on
              // this app, where its permissions can be granted.
              intent.data = Uri.fromParts("package", packageName, null)
              ContextCompat.startActivity(context, intent, null)
              (context as Activity).onResume {
                di.dismiss()
                onRetryClick()
              }
            }
          }
        }
        .setNegativeButton(i) { di, _ ->
          di.dismiss()
          // When location is required, the dialog is not cancellable, so back-press and outside
          // taps do nothing and the buttons are the only way out.
          onBackClick()
        }
        .setCancelable(!isRequired)
      return builder.create()
    }
    
    // Runs block once, the next time an activity of the application is resumed
    fun Activity.onResume(block: () -> Unit) {
      val onResumeListener = object: ActivityLifecycleCallbacksAdapter {
        override fun onActivityResumed(activity: Activity) {
          super.onActivityResumed(activity)
          // Unregistering before running the block makes it fire on the first resume only.
          activity.application.unregisterActivityLifecycleCallbacks(this)
          block()
        }
      }
      application.registerActivityLifecycleCallbacks(onResumeListener)
    }
    
    /**
     * No-op defaults let an anonymous listener override just the callback it needs.
     */
    interface ActivityLifecycleCallbacksAdapter : Application.ActivityLifecycleCallbacks {
      override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
  
      override fun onActivityStarted(activity: Activity) {}
  
      override fun onActivityResumed(activity: Activity) {}
  
      override fun onActivityPaused(activity: Activity) {}
  
      override fun onActivityStopped(activity: Activity) {}
  
      override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
  
      override fun onActivityDestroyed(activity: Activity) {}
    }
  }
