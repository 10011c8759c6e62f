/*
 * Component holding a field type, given as a string.
 */
package com.elberex.core.data

class TypeFieldComponent(val type: String)
