/*
 * Stores isUsed and isRequiredForVerification as nullable Int values, not Boolean.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

internal data class CredentialDto(val isRequiredForVerification: Int?,
                                  val isUsed: Int?)
