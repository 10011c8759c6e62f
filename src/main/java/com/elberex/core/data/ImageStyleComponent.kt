/*
 * Component holding an image style as a plain Int type code.
 */
package com.elberex.core.data

class ImageStyleComponent(val type: Int)
