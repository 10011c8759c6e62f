/*
 * Extensions that tie view models and coroutine scopes to an AndroidScreen's lifetime: each is
 * created on first use and torn down by a lifecycle listener's onDestroy. viewModels gives each
 * lazy delegate its own ViewModelStore, while lifeCycleScope caches one scope per screen in a
 * file-wide map keyed by hashCode and removes it on destroy. edit sets a state flow's value to the
 * block's result.
 */
package com.elberex.core.experemental.screens.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Создает [ViewModel] для текущего экрана.
 */
public inline fun <reified T : ElberexViewModel> AndroidScreen.viewModels(): Lazy<T> {
    return lazy {
        val store = ViewModelStore()
        val factory = ViewModelProvider(store, FeatherDiViewModelFactory())

        // The store holds only this view model, so clearing it on destroy runs that view model's
        // onCleared.
        factory[T::class.java].also {
            // Clears the view model store when the screen is destroyed
            addLifecycleListener(object : Screen.LifecycleListener {
                override fun onDestroy() {
                    super.onDestroy()
                    store.clear()
                }
            })
        }
    }
}

private val lifeCycleScopeStore: Lazy<MutableMap<Int, CoroutineScope>> = lazy { mutableMapOf() }

private fun AndroidScreen.getLifeCycleScopeStore(): MutableMap<Int, CoroutineScope> {
    return lifeCycleScopeStore.value
}

public val AndroidScreen.lifeCycleScope: CoroutineScope
    get() {
        val key = this.hashCode()
        val exited = getLifeCycleScopeStore()[key]
        if (exited != null) {
            return exited
        }
        // SupervisorJob keeps one failing child from cancelling its siblings; Main.immediate skips
        // redispatch when already on the main thread.
        val lifeCycleScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                lifeCycleScope.coroutineContext.cancel()
                getLifeCycleScopeStore().remove(key)
            }
        })

        getLifeCycleScopeStore()[key] = lifeCycleScope

        return lifeCycleScope
    }

public fun <T> MutableStateFlow<T>.edit(block: T.() -> T) {
    this.value = this.value.block()
}
