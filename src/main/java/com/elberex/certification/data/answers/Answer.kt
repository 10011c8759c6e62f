package com.elberex.certification.data.answers

/** An item that takes part in scoring. */
interface Answer : Item {
    fun isCorrect(): Boolean
    fun isAnswered(): Boolean
}
