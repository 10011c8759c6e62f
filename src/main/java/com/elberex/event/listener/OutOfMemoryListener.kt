package com.elberex.event.listener

import android.view.View
import com.elberex.R
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.Notifier

/**
 * Tells the user that an image was too large to show.
 */
class OutOfMemoryListener(private val view: View) : AppEventListener {
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.OutOfMemory) {
            Notifier.notify(view, R.string.common_out_of_memory_error_text, Notifier.Length.LONG)
        }
    }
}
