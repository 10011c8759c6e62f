/*
 * One form answer, with every field non-null and order as an Int.
 */
package com.elberex.user_api.data.network

class UserFormAnswerDto(
    val id : Int,
    val name : String,
    val order : Int,
    val answer : String
)
