/*
 * Float counterpart of CountComponent; text is nullable but has no default.
 */
package com.elberex.core.data

class CountFloatComponent(val value: Float, val text: String?)
