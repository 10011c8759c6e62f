/*
 * Clears the given ViewModelStore when the screen reports destruction, after running the
 * listener's default onDestroy.
 */
package com.elberex.learningprograms.screens.details_trajectory

import androidx.lifecycle.ViewModelStore
import com.elberex.screens.Screen

class ViewModelStoreClearer(private val viewModelStore: ViewModelStore) : Screen.LifecycleListener {
    override fun onDestroy() {
        super.onDestroy()
        viewModelStore.clear()
    }
}
