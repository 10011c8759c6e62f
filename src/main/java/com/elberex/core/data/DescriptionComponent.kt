/*
 * Component carrying one non-null description string, fixed at construction time.
 */
package com.elberex.core.data

class DescriptionComponent(val description: String)
