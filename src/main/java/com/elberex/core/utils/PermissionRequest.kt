/*
 * Requests permissions by attaching a PermissionFragment to the activity's fragment manager,
 * awaiting its result and removing it again, even on cancellation or error. Returns true only when
 * every reported permission is granted. An empty array returns true at once, and a null result
 * counts as false.
 */
package com.elberex.core.utils

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

class PermissionRequest(val activity: Activity) {

    suspend fun request(
        permissions: Array<String>,
    ) : Boolean {
        if(permissions.isEmpty()) return true
        val fragment = PermissionFragment.newInstance()
        addFragment(fragment)
        val result = try {
            fragment.request(permissions)
        } finally {
            if (fragment.isAdded) {
                fragment.parentFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }
        println(result)
        return result?.all {
            it.isGranted
        } ?: false
    }

    private fun addFragment(fragment: PermissionFragment) {
        // Only FragmentActivity subclasses have a support fragment manager; any other activity
        // throws.
        val supportFragmentManager = when(activity){
            is AppCompatActivity-> activity.supportFragmentManager
            is FragmentActivity-> activity.supportFragmentManager
            else->throw IllegalArgumentException("supportFragmentManager required")
        }
        supportFragmentManager.beginTransaction().apply {
            if (fragment.isAdded) {
                detach(fragment)
            }
            add(fragment, "PermissionFragment")
        }.commitNow()
    }

}
