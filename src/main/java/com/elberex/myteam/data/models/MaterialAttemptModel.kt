/*
 * Immutable record of one attempt at a material by a user, with its date held as text.
 */
package com.elberex.myteam.data.models

import com.elberex.commonresources.data.api.Image

data class MaterialAttemptModel(
    val materialId: Int,
    val materialName: String,
    val contentType: String,
    val attemptId: Int,
    val userId: Int,
    val userName: String,
    val avatar: Image,
    val date: String
)
