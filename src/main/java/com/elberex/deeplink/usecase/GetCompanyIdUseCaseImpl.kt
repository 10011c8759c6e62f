package com.elberex.deeplink.usecase

import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.parser.Url
import com.elberex.deeplink_api.data.CompanyIdInfoModel
import com.elberex.deeplink_api.data.UrlConstants
import com.elberex.deeplink_api.usecase.ConflictCompanyIdThrowable
import com.elberex.deeplink_api.usecase.GetCompanyIdUseCase
import com.elberex.deeplink_api.usecase.NoCompanyIdThrowable

class GetCompanyIdUseCaseImpl(
	private val companyIdProvider: CompanyIdProvider
) : GetCompanyIdUseCase() {
	/**
	 * With a non-united provider the link is ignored and the stored id is returned as is, even
	 * when it is -1.
	 */
	override suspend fun execute(args: String?): CompanyIdInfoModel {
		val id = companyIdProvider.get()
		if (!companyIdProvider.isUnited()) return CompanyIdInfoModel(id, false)
		// With no link, -1 is treated as no company chosen and is an error rather than a result.
		if (args == null) {
			if (id != -1) {
				return CompanyIdInfoModel(id, true)
			} else {
				throw NoCompanyIdThrowable()
			}
		} else {
			val url = Url(args)
			// A first path segment that is missing or not a number yields null, so the stored id is kept.
			val companyId = url.pathSegments.firstOrNull()?.toIntOrNull()
			val changeCompany = url.queries[UrlConstants.QUERY_CHANGE_COMPANY]?.toBoolean() ?: false
			// A different company from the link is accepted only when none is chosen yet or the link forces the change
			if (companyId != null && id != companyId) {
				if (id == -1 || changeCompany) {
					return CompanyIdInfoModel(companyId, true)
				} else throw ConflictCompanyIdThrowable(id, companyId)
			} else return CompanyIdInfoModel(id, true)
		}
	}
}
