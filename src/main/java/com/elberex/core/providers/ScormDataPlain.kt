package com.elberex.core.providers

/**
 * The result a SCORM course reported: its status and score, with the raw data.
 */
class ScormDataPlain(
    var status: String = ScormStatusProvider.statusIncomplete,
    var scores: Int = 0,
    val plainJson: String = ""
)
