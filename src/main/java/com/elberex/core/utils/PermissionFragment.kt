/*
 * Headless fragment that turns the activity-result permission request into a suspend call. request
 * stores a fresh deferred, launches the system dialog and awaits it. The result callback completes
 * that deferred with one Permission per returned name, re-checking the grant state against the
 * activity, then clears it. onDestroy cancels a pending wait, so the awaiting caller gets a
 * cancellation instead of hanging.
 */
package com.elberex.core.utils

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CompletableDeferred

class PermissionFragment: Fragment() {

    companion object {
        fun newInstance(
        ): PermissionFragment{
            return PermissionFragment()
        }
    }

    var completableDeferred: CompletableDeferred<List<Permission>>? = null

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started.
     */
    private val requestIntent: ActivityResultLauncher<Array<String>> = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        completableDeferred?.apply {
            complete(it.entries.map { (permission, _) ->
                Permission(
                    permission = permission,
                    isGranted = isPermissionGranted(permission),
                    shouldShowRational = showRequestPermissionRationale(permission)
                )
            })
        }
        completableDeferred = null
    }

    suspend fun request(permissions: Array<String>): List<Permission>? {
        completableDeferred = CompletableDeferred()
        requestIntent.launch(permissions)
        return completableDeferred?.await()
    }

    private fun showRequestPermissionRationale(permission: String): Boolean {
        val activity = activity ?: return false
        // A granted permission never needs a rationale, so the system query is skipped.
        return if (isPermissionGranted(permission)) {
            false
        } else ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    private fun isPermissionGranted(permission: String): Boolean {
        val activity = activity ?: return false
        return ActivityCompat.checkSelfPermission(activity, permission) ==
                PackageManager.PERMISSION_GRANTED
    }

    override fun onDestroy() {
        super.onDestroy()
        completableDeferred?.let { if (it.isActive) completableDeferred?.cancel() }
    }
}
