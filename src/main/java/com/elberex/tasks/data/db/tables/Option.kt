/*
 * Holds one answer choice as a numeric id with its text.
 */
package com.elberex.tasks.data.db.tables

class Option(
        val id: Int,
        val answer: String
)
