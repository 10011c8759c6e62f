package com.elberex.learningprograms.screens.material_not_available

import com.elberex.core.screens.ResultListener
import com.elberex.screens.ScreenArguments

/**
 * Sheet shown when a material is not downloaded; id is the program id and the callback starts the
 * download.
 */
class MaterialNotAvailableArguments(
    val fromMaterial: Boolean,
    val downloadMaterialsCallback: ResultListener<Any>,
    val id: Int
) : ScreenArguments
