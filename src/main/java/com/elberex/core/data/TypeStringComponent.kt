/*
 * Component holding a type, given as a plain string.
 */
package com.elberex.core.data

class TypeStringComponent(val type: String)
