/*
 * Exposes the change-company dialog and the company-id use case through FeatureApi to other
 * features.
 */
package com.elberex.deeplink_api

import com.elberex.deeplink_api.dialog.ChangeCompanyDialog
import com.elberex.deeplink_api.usecase.GetCompanyIdUseCase
import com.elberex.feature_api.FeatureApi

interface DeeplinkFeatureApi : FeatureApi {
	val changeCompanyDialog: ChangeCompanyDialog
	val companyIdUseCase: GetCompanyIdUseCase
}
