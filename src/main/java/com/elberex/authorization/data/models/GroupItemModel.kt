/*
 * Read-only row describing one group, with a nullable description and flags for selection and for
 * having children.
 */
package com.elberex.authorization.data.models

class GroupItemModel(val id: Int,
                     val title: String,
                     val categoryTitle: String,
                     val description: String?,
                     val isSelected: Boolean,
                     val hasChild: Boolean)
