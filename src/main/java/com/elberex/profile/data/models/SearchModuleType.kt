/*
 * Pairs a ModuleType with an optional name as immutable data.
 */
package com.elberex.profile.data.models

import com.elberex.common.features.configuration.configuration.data.repository.ModuleType

data class SearchModuleType(
    val moduleType: ModuleType,
    val name: String?
)
