/*
 * Clears a ViewModelStore when the screen it listens to is destroyed, so the view models it holds
 * are cleared.
 */
package com.elberex.tasks.screens.tasks

import androidx.lifecycle.ViewModelStore
import com.elberex.screens.Screen

class ViewModelStoreClearListener(
    private val viewModelStore: ViewModelStore
): Screen.LifecycleListener {
    override fun onDestroy() {
        super.onDestroy()
        viewModelStore.clear()
    }
}
