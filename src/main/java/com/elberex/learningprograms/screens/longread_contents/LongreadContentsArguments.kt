package com.elberex.learningprograms.screens.longread_contents

import com.elberex.screens.ScreenArguments

/**
 * Table of contents of the long read id, with the page uuid currently open.
 */
class LongreadContentsArguments(val id: Int, val uuid: String) : ScreenArguments
