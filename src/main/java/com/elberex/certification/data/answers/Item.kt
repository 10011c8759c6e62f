package com.elberex.certification.data.answers

import java.io.Serializable

/** One entry of a question's list: an answer, or a plain part such as a picture or details. */
interface Item : Serializable
