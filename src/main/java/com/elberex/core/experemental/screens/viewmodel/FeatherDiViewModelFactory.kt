package com.elberex.core.experemental.screens.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.elberex.core.app.BaseApp

/**
 * Builds view models through the application assembly, so their constructors get injected.
 */
class FeatherDiViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BaseApp.getApplication().assembly.getInstance(modelClass)
}
