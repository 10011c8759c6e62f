/*
 * Passes the module id to the base arguments and adds optional program, category, material,
 * comment and review ids for LearningProgramFormatter.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class LearningProgramFormatterArguments(
    moduleId: Int,
    val learningProgramId: Int? = null,
    val categoryId: Int? = null,
    val materialId: Int? = null,
    val materialType: String? = null,
    val commentId: Int? = null,
    val reviewId: Int? = null,
    val isSkipHomeScreen: Boolean = false
): RouterFormatterArguments(moduleId)
