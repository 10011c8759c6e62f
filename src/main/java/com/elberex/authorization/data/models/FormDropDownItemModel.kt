/*
 * Holds one drop-down choice; only isSelected is mutable, and it defaults to false.
 */
package com.elberex.authorization.data.models

class FormDropDownItemModel(val id: Int,
                            val title: String,
                            var isSelected: Boolean = false)
