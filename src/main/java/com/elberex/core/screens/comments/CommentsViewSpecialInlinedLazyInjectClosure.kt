/*
 * Fetches the complaint feature API from the application-wide assembly on each call; this object
 * holds no result between calls.
 */
package com.elberex.core.screens.comments

import com.elberex.complain_api.ComplainFeatureApi
import com.elberex.core.app.BaseApp

object CommentsViewSpecialInlinedLazyInjectClosure : () -> ComplainFeatureApi {
    override fun invoke(): ComplainFeatureApi {
        return BaseApp.getApplication().assembly
            .getInstance(ComplainFeatureApi::class.java)
    }
}
