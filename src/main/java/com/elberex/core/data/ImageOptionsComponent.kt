package com.elberex.core.data

import com.elberex.core.data.common.QuestionImage

class ImageOptionsComponent(val images: List<QuestionImage>)
