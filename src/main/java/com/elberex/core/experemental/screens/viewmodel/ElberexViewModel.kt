/*
 * Base view model that publishes navigation, message and dialog requests as nullable state flows,
 * each starting at null and overwritten by its matching setter.
 */
package com.elberex.core.experemental.screens.viewmodel

import androidx.lifecycle.ViewModel
import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Dialog
import com.elberex.common_utils.notification.Message
import kotlinx.coroutines.flow.MutableStateFlow

open class ElberexViewModel : ViewModel() {
    /**
     * A StateFlow skips a value equal to its current one, so repeating an identical request
     * reaches no collector.
     */
    internal val router = MutableStateFlow<Navigation?>(null)
    internal val message = MutableStateFlow<Message?>(null)
    internal val dialog = MutableStateFlow<Dialog?>(null)

    fun navigate(key: Navigation) {
        router.value = key
    }

    fun message(value: Message) {
        message.value = value
    }

    fun dialog(value: Dialog) {
        dialog.value = value
    }
}
