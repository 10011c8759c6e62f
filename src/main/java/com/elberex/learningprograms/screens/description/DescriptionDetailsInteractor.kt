package com.elberex.learningprograms.screens.description

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

/**
 * The program description needs only the network state, to tell whether reviews can be opened.
 */
class DescriptionDetailsInteractor : Interactor() {

    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun isOnline() = networkStateProvider.isConnected
}
