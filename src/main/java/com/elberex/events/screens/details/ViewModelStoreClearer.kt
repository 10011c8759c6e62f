/*
 * Clears the store on screen destruction, and clearing calls onCleared on each view model it
 * holds.
 */
package com.elberex.events.screens.details

import androidx.lifecycle.ViewModelStore
import com.elberex.screens.Screen

class ViewModelStoreClearer(private val viewModelStore: ViewModelStore): Screen.LifecycleListener {
    override fun onDestroy() {
        super.onDestroy()
        viewModelStore.clear()
    }
}
