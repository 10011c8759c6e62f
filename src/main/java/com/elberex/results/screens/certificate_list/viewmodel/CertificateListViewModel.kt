/*
 * Loads certificates grouped by category for the list screen. refresh fetches from the repository
 * and then signals requestFlow, and each signal makes items read the repository list and convert
 * it to a map. Failures are shown as messages, and a failed read yields an empty map.
 */
package com.elberex.results.screens.certificate_list.viewmodel

import androidx.lifecycle.viewModelScope
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.screens.certificates.CertificatesConverter
import com.elberex.core.screens.certificates.certificate.data.CertificatesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class CertificateListViewModel(
    private val repository: CertificatesRepository,
    private val converter: CertificatesConverter,
) : ElberexViewModel() {
    /**
     * The flow has no replay, so a signal emitted while nothing collects items is lost.
     */
    private val requestFlow = MutableSharedFlow<Unit>()

    val items: Flow<Map<CertificateCategory, List<Certificate>>> = requestFlow.map {
        return@map try {
            converter.toMap(repository.getList())
        } catch (e: Throwable) {
            message(CommonMessage.error(e))
            mapOf()
        }
    }

    fun refresh() {
        viewModelScope.launch {
            try {
                repository.fetch()
            } catch (e: Throwable) {
                e.printStackTrace()
                message(CommonMessage.error(e))
            }

            // The signal is emitted even after a failed fetch, so items re-reads whatever the
            // repository still holds.
            requestFlow.emit(Unit)
        }
    }

}
