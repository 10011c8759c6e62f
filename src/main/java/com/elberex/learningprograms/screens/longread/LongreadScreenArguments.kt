package com.elberex.learningprograms.screens.longread

import com.elberex.screens.ScreenArguments

/**
 * Old long read material id with its title and download status.
 */
class LongreadScreenArguments(val id: Int, val title: String, val downloadStatus: String) : ScreenArguments
