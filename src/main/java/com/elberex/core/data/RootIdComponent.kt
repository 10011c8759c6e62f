/*
 * Component holding the integer id of an item's root.
 */
package com.elberex.core.data

class RootIdComponent(val id: Int)
