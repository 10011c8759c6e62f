package com.elberex.info.screens.materials.adapters

import com.elberex.core.data.ComponentData

/**
 * A tap on a material's favourite mark in a list.
 */
interface OnFavoriteClick {
    fun onFavoriteClick(data: ComponentData, position: Int)
}
