/*
 * Fixes the generic UseCase to take Unit and return a ConfigurationModule list.
 */
package com.elberex.common.features.configuration.configuration_api.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.configuration.ConfigurationModule

abstract class GetModulesUseCase : UseCase<Unit, List<ConfigurationModule>>()
