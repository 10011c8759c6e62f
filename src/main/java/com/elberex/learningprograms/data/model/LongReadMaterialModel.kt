/*
 * A long-read material with its id, title, skip permission and list of pages.
 */
package com.elberex.learningprograms.data.model

class LongReadMaterialModel(
    val id: Int,
    val title: String,
    val allowSkipMaterials: Boolean,
    val longReadPages: List<LongReadPageModel>
)
