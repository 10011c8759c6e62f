/*
 * Acts as a no-argument function that builds a screen's view model, registers it with the screen,
 * and returns that instance.
 */
package com.elberex.message_chat.screens.messages.article

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel

class MessageArticleScreenSpecialInlinedViewModelsClosure(private val screen: ElberexScreen) :
    () -> ElberexViewModel {
    override fun invoke(): ElberexViewModel {
        val initializer = MessageArticleScreenSpecialInlinedViewModelsClosure1x1(screen as AndroidScreen)
        // The next line reads vm, so the lazy initializer runs right away, before the model is
        // registered.
        val vm by lazy(initializer)
        screen.withViewModel(vm)
        return vm
    }
}
