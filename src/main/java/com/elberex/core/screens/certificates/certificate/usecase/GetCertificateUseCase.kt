/*
 * Looks up a cached certificate by entity type and id and returns it wrapped in a Result. The call
 * fails with an IllegalStateException without a message when the repository has no item or the
 * item's certificate list is empty, so callers only receive a certificate with at least one entry.
 */
package com.elberex.core.screens.certificates.certificate.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.data.Certificate
import com.elberex.core.screens.certificates.certificate.data.CertificatesRepository
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.NamingRule

class GetCertificateUseCase(
    val repository: CertificatesRepository,
    val namingRule: NamingRule,
    val networkStateProvider: NetworkStateProvider
) : UseCase<GetCertificateUseCase.Argument, GetCertificateUseCase.Result>() {

    class Argument(
        val entityType: String,
        val entityId: Int,
    )

    class Result(
        val certificate: Certificate
    )

    override suspend fun execute(args: Argument): Result {
        val certificateFromCache = repository.getItem(
            args.entityType,
            args.entityId,
        ) ?: throw IllegalStateException()
        val certificateList = certificateFromCache.certificateList
        if (certificateList.isEmpty()) {
            throw IllegalStateException()
        }
        return Result(
            certificateFromCache
        )
    }
}
