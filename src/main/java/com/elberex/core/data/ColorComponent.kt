/*
 * Component holding one color as an Int, fixed at construction time.
 */
package com.elberex.core.data

class ColorComponent(val color: Int)
