/*
 * Component holding a category as plain text, not a Category object.
 */
package com.elberex.core.data

class CategoryComponent(val category: String)
