package com.elberex.results.screens.attestation_common

import com.elberex.core.data.MaterialListBean
import com.elberex.screens.types.base.interactor.Interactor

/**
 * The interactor of a test or survey result card: refreshes the result row from the stored
 * statistic.
 */
abstract class AttestationInteractor : Interactor() {
    abstract fun updateMaterial(material: MaterialListBean): MaterialListBean
}
