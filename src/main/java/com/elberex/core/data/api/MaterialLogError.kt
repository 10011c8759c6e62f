/*
 * Mutable holder for an item's error: identifiers plus an optional code and message.
 */
package com.elberex.core.data.api

class MaterialLogError(var uid: String?, var id: Int, var code: Int?, var message: String?)
