/*
 * Fetches the materials-passing report for a manager and exposes whether the device is online.
 * runCoroutineWithEmitter wraps the API call and sends its progress and result to the given
 * EmitListener.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.screens.types.base.interactor.Interactor

class ReportProgressLearningInteractor : Interactor() {

    private val networkStateProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    /**
     * The API service is looked up in the app assembly on first use, while the network provider is
     * looked up at construction.
     */
    private val api: MyTeamApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    }


    val isOnline: Boolean get() = networkStateProvider.isConnected

    fun getMaterialsPassing(emitListener: EmitListener<BaseElberexBean<ReportMaterialsResponse, Any>>, managerId: Int?) {
        runCoroutineWithEmitter(emitListener) {
            // The second argument is always null here; only the manager id varies.
            api.getMaterialsPassing(managerId, null)
        }
    }
}
