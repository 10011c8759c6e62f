package com.elberex.core.data.common

import com.elberex.commonresources.data.api.Image

/**
 * The picture of a test question or of an answer option.
 */
class QuestionImage : Image()
