/*
 * Component carrying only a button caption string, set once at construction.
 */
package com.elberex.core.data

class ButtonComponent(val text: String)
