package com.elberex.myteam.screens.material_details

import com.elberex.screens.ScreenArguments

/** A material whose team results are shown (who passed, failed, not started). */
class MaterialDetailsArgument(
    val materialId: Int,
    val contentType: String,
    val managerId: Int
) : ScreenArguments
