/*
 * Loads a certificate through GetCertificateUseCase and publishes the outcome on a state flow. On
 * demand, it downloads the file behind one item of that certificate and reports it on a shared
 * flow. request must have put a Success into certificateFlow before requestCertificateById can
 * find a URL. Until then, the lookup yields null and an Error is emitted for that id.
 */
package com.elberex.core.screens.certificates.certificate.viewmodel

import androidx.lifecycle.viewModelScope
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.Certificate
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.usecase.executeOn
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onFailure
import com.elberex.core.experemental.usecase.onSuccess
import com.elberex.core.screens.certificates.certificate.usecase.DownloadUseCase
import com.elberex.core.screens.certificates.certificate.usecase.GetCertificateUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CertificateViewModel(
    private val getCertificate: GetCertificateUseCase,
    private val downloadFile: DownloadUseCase
): ElberexViewModel() {

    /**
     * Starts as Loading so collectors see a value before any response arrives. As a StateFlow it
     * keeps only the latest Result.
     */
    val certificateFlow = MutableStateFlow<Result>(Result.Loading())
    /**
     * Has no replay or buffer, so an image result emitted while nothing collects is lost.
     */
    val certificateImageFlow = MutableSharedFlow<ImageResult>()

    fun request(entityType: String, entityId: Int) {
        getCertificate(GetCertificateUseCase.Argument(
            entityType = entityType,
            entityId = entityId
        ))
            .onSuccess {
                // emit suspends, so each callback starts its own coroutine in viewModelScope to
                // publish the result.
                viewModelScope.launch {
                    certificateFlow.emit(Result.Success(it.certificate))
                }
            }
            .onFailure {
                viewModelScope.launch {
                    certificateFlow.emit(Result.Error(it))
                }
            }
    }

    // Downloads the image of a certificate item from the currently loaded certificate
    fun requestCertificateById(certificateId: Int) {
        viewModelScope.launch {
            try {
                val success = certificateFlow.value as? Result.Success
                // A non-Success state, a null list or an unknown id all end as a null url here.
                val url = success?.certificate?.certificateList?.find { it.id == certificateId }?.url
                // A null url throws so that the catch below reports it like a failed download.
                val path = downloadFile.executeOn(DownloadUseCase.Arguments(ApiFile(
                    url ?: throw NullPointerException(),
                    1
                ), null, false))
                certificateImageFlow.emit(ImageResult.Success(certificateId, file = path))
            } catch (t: Throwable) {
                t.printStackTrace()
                // Each error carries the requested id so collectors can tell which item failed.
                certificateImageFlow.emit(ImageResult.Error(certificateId, t))
            }
        }
    }

    sealed class Result {
        class Success(val certificate: Certificate) : Result()
        class Error(val t: Throwable): Result()
        class Loading : Result()
    }

    sealed class ImageResult {
        class Success(val certificateId: Int, val file: String) : ImageResult()
        class Error(val certificateId: Int, val t: Throwable): ImageResult()
    }

}
