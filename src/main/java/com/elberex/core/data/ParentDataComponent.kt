/*
 * Component with a parent's name together with its id.
 */
package com.elberex.core.data

class ParentDataComponent(val parentName: String, val id: Int)
