/*
 * Holds a user's id, name, image, chief flag and last-active value.
 */
package com.elberex.myteam.data.model

import com.elberex.common_api.data.model.ImageModel

class UserItem(
    val id: Int,
    val name: String,
    val image: ImageModel,
    val isChief: Boolean,
    val lastActive: Int
)
