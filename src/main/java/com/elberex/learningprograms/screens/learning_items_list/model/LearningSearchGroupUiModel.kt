package com.elberex.learningprograms.screens.learning_items_list.model

class LearningSearchGroupUiModel(
    val type: String,
    val order: Int,
    val count: Int
){
    /**
     * Equality looks only at type, so two groups with the same type but different order or count
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is LearningSearchGroupUiModel && other.type == type
    }

    /**
     * Hash looks only at type, matching equals, so equal groups always hash alike.
     */
    override fun hashCode(): Int {
        return type.hashCode()
    }
}
