/*
 * Binds the generic UseCase to an Int argument and a ConfigurationBean result.
 */
package com.elberex.common.features.configuration.configuration_api.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.configuration.data.ConfigurationBean

abstract class GetConfigurationUseCase : UseCase<Int, ConfigurationBean>()
