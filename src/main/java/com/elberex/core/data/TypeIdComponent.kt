/*
 * Component holding a type, given as an integer id.
 */
package com.elberex.core.data

class TypeIdComponent(val typeId: Int)
