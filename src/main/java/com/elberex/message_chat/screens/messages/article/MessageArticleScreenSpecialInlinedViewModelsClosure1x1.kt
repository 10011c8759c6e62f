/*
 * Creates a MessageArticleViewModel in a new ViewModelStore via FeatherDiViewModelFactory and ties
 * that store to the given screen's lifecycle. Each invoke makes its own store, so it yields a
 * separate view model instance.
 */
package com.elberex.message_chat.screens.messages.article

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.screens.Screen

class MessageArticleScreenSpecialInlinedViewModelsClosure1x1(
    private val screen: AndroidScreen
) : () -> ElberexViewModel {
    override fun invoke(): ElberexViewModel {
        // A fresh store is used instead of a shared owner, which is why it must be cleared by hand
        // below.
        val vmStore = ViewModelStore()
        val vm = ViewModelProvider(vmStore, FeatherDiViewModelFactory())
            .get(MessageArticleViewModel::class.java)
        // The store lives as long as the screen and is cleared with it
        screen.addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                vmStore.clear()
            }
        })
        return vm
    }
}
