/*
 * Holds one material's user and attempt counts with a plain-string status.
 */
package com.elberex.myteam.data.models

data class MaterialStatusModel(
    val id: Int,
    val contentType: String,
    val name: String,
    val usersCount: Int,
    val attemptsCount: Int,
    val status: String
)
