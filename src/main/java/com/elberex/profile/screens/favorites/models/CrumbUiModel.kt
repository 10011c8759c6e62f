/*
 * Holds a crumb's type and numeric id, with the three type strings kept as constants.
 */
package com.elberex.profile.screens.favorites.models

class CrumbUiModel(val type: String, val id: Int) {
    companion object {
        const val TypeCategory = "category"
        const val TypeEntity = "entity"
        const val TypeModule = "module"
    }
}
