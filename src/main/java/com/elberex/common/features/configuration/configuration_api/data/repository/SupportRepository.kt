/*
 * Non-suspending lookup of support settings whose nullable result callers must handle.
 */
package com.elberex.common.features.configuration.configuration_api.data.repository

interface SupportRepository {
    fun getSupport(): SupportModel?
}
