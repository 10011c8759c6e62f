package com.elberex.update_common.viewmodel

import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.update_common.data.UpdateState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * State of the update screen: the update link, the link to open and the last request error.
 */
abstract class UpdateViewModel : ElberexViewModel() {
    abstract val updateState: StateFlow<UpdateState>
    abstract val openLink: MutableStateFlow<String?>
    abstract val error: MutableStateFlow<Throwable?>

    abstract fun request()

    abstract fun onUpdateClick()
}
