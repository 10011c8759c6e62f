package com.elberex.myteam.data.beans

/** A question of a test as the answers screen lists it. */
class Question(
    val id: Int,
    val question: String?
)
