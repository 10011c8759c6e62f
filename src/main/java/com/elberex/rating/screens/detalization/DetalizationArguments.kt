package com.elberex.rating.screens.detalization

import com.elberex.screens.ScreenArguments

/**
 * The user whose achievements to show.
 */
class DetalizationArguments(val userId: Int) : ScreenArguments
