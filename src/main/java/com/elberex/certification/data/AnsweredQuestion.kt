/*
 * Lets callers mark a whole question as answered or unanswered.
 */
package com.elberex.certification.data

interface AnsweredQuestion {

    fun setAnswered(answered: Boolean)
}
