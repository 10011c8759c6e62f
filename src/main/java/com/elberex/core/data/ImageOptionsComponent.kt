/*
 * Component holding a non-null list of Image values, which may be empty.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class ImageOptionsComponent(val images: List<Image>)
