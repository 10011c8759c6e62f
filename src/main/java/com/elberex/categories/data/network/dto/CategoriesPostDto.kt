/*
 * Request body for the categories call; both fields default to null, and the companion constants
 * hold values for type.
 */
package com.elberex.categories.data.network.dto

data class CategoriesPostDto(
    val moduleId: Int? = null,
    val type: String? = null,
) {

    companion object {
        const val LearningItems = "learning_items"
        const val Interview = "interview"
        const val Discover = "discover"
        const val Task = "task"
        const val Test = "test"
    }
}
