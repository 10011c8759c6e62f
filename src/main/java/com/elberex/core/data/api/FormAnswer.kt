/*
 * One serializable form answer: its id, name, answer text and order.
 */
package com.elberex.core.data.api

import java.io.Serializable

class FormAnswer(
    val id: Int,
    val name: String,
    val answer: String,
    val order: Int
) : Serializable
