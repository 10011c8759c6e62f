/*
 * Component data holding a single status string for an item.
 */
package com.elberex.core.data

class IndicatorComponent(val status: String)
