/*
 * Serializable record of an uploaded answer file: id, location and size.
 */
package com.elberex.learningprograms.data.db.tables

import java.io.Serializable

class MaterialQuestionFile(
    val id: Int,
    val value: String,
    val fileSize: Long
) : Serializable
