/*
 * Exposes the complaint repository, the list use case and a dialog factory. complainDialog takes
 * content and comment types and ids, plus a no-argument callback from the caller.
 */
package com.elberex.complain_api

import com.elberex.common_utils.notification.Dialog
import com.elberex.complain_api.data.ComplainRepository
import com.elberex.complain_api.usecase.GetComplainListUseCase
import com.elberex.feature_api.FeatureApi

interface ComplainFeatureApi : FeatureApi {

    fun getComplainRepository(): ComplainRepository

    fun getComplainListUseCase(): GetComplainListUseCase

    fun complainDialog(
        contentType: String,
        contentId: Int,
        commentType: String,
        commentId: Int,
        callback: () -> Unit
    ): Dialog
}
