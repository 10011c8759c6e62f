/*
 * Builds an InputCodeViewModel through ViewModelCreator and registers it with the owning screen.
 * The lazy is created and read within each call, so every call yields a new view model.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel

class InputCodeScreenSpecialInlinedViewModelsClosure(private val owner: ElberexScreen) : () -> InputCodeViewModel {

    override fun invoke(): InputCodeViewModel {
        return lazy(ViewModelCreator(owner)).value
            .also { owner.withViewModel(it) }
    }
}
