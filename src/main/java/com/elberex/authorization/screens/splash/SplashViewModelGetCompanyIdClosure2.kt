/*
 * Settles a ConflictCompanyIdThrowable into companyIdJob. true completes it with toCompany, false
 * with fromCompany, and both results carry true. throwable must be a ConflictCompanyIdThrowable or
 * the cast throws ClassCastException, and only the deferred's first completion takes effect.
 */
package com.elberex.authorization.screens.splash

import com.elberex.deeplink_api.data.CompanyIdInfoModel
import com.elberex.deeplink_api.usecase.ConflictCompanyIdThrowable
import kotlinx.coroutines.CompletableDeferred

internal class SplashViewModelGetCompanyIdClosure2(
    private val companyIdJob: CompletableDeferred<CompanyIdInfoModel>,
    private val throwable: Throwable,
) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        if (it) {
            companyIdJob.complete(
                CompanyIdInfoModel(
                    (throwable as ConflictCompanyIdThrowable).toCompany,
                    true,
                )
            )
        } else {
            companyIdJob.complete(
                CompanyIdInfoModel(
                    (throwable as ConflictCompanyIdThrowable).fromCompany,
                    true,
                )
            )
        }
    }
}
