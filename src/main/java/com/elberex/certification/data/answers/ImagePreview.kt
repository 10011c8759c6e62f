package com.elberex.certification.data.answers

import com.elberex.commonresources.data.api.Image

/** The picture of a question or an image option, shown above or inside the answers. */
class ImagePreview(val image: Image?) : Item
