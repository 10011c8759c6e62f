/*
 * Builds the details view model through ViewModelInitializer and registers it with the screen
 * through withViewModel. The screen must be an AndroidScreen for the cast to succeed.
 */
package com.elberex.events.screens.details

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel

class EventDetailsScreenSpecialInlinedViewModelsClosure(private val screen: ElberexScreen): () -> EventDetailsViewModel {
    override fun invoke(): EventDetailsViewModel {
        // The lazy is read at once, so each call creates a new store and view model.
        return lazy(ViewModelInitializer(screen = screen as AndroidScreen))
            .value
            .also { screen.withViewModel(it) }
    }
}
