/*
 * Pairs a module with an item count that stays mutable after creation.
 */
package com.elberex.myteam.data.models

data class MaterialAttemptModuleModel(
    val module: MaterialModuleModel,
    var itemsCount: Int
)
