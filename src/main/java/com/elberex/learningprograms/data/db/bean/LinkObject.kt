package com.elberex.learningprograms.data.db.bean

import java.io.Serializable

/**
 * Address of a link material with its optional title.
 */
class LinkObject(val value: String, val title: String?) : Serializable
