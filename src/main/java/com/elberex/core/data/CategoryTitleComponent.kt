/*
 * Component with one title string, fixed once the object is built.
 */
package com.elberex.core.data

class CategoryTitleComponent(val title: String)
