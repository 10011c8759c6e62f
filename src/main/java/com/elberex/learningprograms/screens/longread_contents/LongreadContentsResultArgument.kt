package com.elberex.learningprograms.screens.longread_contents

import com.elberex.screens.ResultScreenArguments

/**
 * The page picked in the contents: its uuid, or its position in the long read.
 */
class LongreadContentsResultArgument(val uuid: String?, val position: Int? = null) : ResultScreenArguments()
