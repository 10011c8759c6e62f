/*
 * Holds a module's id, name and its content type strings.
 */
package com.elberex.myteam.data.models

data class MaterialModuleModel(
    val id: Int,
    val name: String,
    val contentTypes: List<String>,
)
