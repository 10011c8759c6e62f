/*
 * Describes one node whose Type marks it as a Parent, Group or Item; path may be null.
 */
package com.elberex.authorization.data.models

class VerificationGroupModel(
    val id: Int,
    val name: String,
    val path: String?,
    val canSelect: Boolean,
    val type: Type,
) {
    enum class Type {
        Parent,
        Group,
        Item
    }
}
