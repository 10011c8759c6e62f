/*
 * Fixes UseCase types: an optional link string in, CompanyIdInfoModel out.
 */
package com.elberex.deeplink_api.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.deeplink_api.data.CompanyIdInfoModel

abstract class GetCompanyIdUseCase : UseCase<String?, CompanyIdInfoModel>()
