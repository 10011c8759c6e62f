/*
 * Component holding only the integer id of an item's parent.
 */
package com.elberex.core.data

class ParentIdComponent(val id: Int)
