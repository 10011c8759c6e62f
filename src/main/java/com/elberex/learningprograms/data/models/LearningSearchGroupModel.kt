/*
 * Groups the search results of one content type with a count.
 */
package com.elberex.learningprograms.data.models

data class LearningSearchGroupModel(
    val contentType: String,
    val count: Int,
    val items: List<LearningSearchModel>
)
