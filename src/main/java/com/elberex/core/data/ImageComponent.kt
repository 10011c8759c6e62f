/*
 * The String constructor wraps the url in a new Image, and image may be null.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class ImageComponent(val image: Image?) {
    constructor(url: String) : this(Image(url))
}
