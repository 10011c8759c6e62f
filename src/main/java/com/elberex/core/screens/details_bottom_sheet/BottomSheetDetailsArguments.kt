package com.elberex.core.screens.details_bottom_sheet

import com.elberex.screens.ScreenArguments

/**
 * A title and a markdown text to show in a bottom sheet.
 */
class BottomSheetDetailsArguments(val title: String, val description: String) : ScreenArguments
