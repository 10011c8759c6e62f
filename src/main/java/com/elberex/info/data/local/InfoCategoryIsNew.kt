package com.elberex.info.data.local

/**
 * A category the user has opened on this device, so it is no longer new.
 */
class InfoCategoryIsNew(val id: Int)
