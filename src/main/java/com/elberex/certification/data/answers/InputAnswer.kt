/*
 * An answer whose user input can be reset through clear().
 */
package com.elberex.certification.data.answers

interface InputAnswer : Answer {
    fun clear()
}
