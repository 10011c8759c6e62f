/*
 * Marks answer types as java.io.Serializable so that implementations can go through Java
 * serialization.
 */
package com.elberex.learningprograms.data.api.response

import java.io.Serializable

interface UserAnswer : Serializable
