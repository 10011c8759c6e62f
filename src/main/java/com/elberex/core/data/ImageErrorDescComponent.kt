/*
 * Component wrapping one ErrorDesc value; the reference is fixed after construction.
 */
package com.elberex.core.data

import com.elberex.core.view.image.ErrorDesc

class ImageErrorDescComponent(val errorDesc: ErrorDesc)
