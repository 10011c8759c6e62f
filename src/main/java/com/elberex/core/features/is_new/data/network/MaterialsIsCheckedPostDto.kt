/*
 * Request body listing the material ids sent to materials/stat/clear-is-checked.
 */
package com.elberex.core.features.is_new.data.network

class MaterialsIsCheckedPostDto(
    val materials: List<Int>
)
