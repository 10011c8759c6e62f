/*
 * Carries the identifiers and flags the program statistics screen needs.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.screens.ScreenArguments

class ProgramStatisticArgument(
    val moduleId: Int,
    val id: Int,
    val contentType: String,
    val hasMaterials: Boolean = false
) : ScreenArguments
