package com.elberex.core.providers

/**
 * The state the SCORM player keeps: the current SCO and the data of each.
 */
class ScormDataDto(
    val currentSco: String?,
    val scos: Map<String, Sco>?
) {
    class Sco(val data: Data)

    class Data(
        val lessionStatus: String?,
        val successStatus: String?,
        val completionsStatus: String?,
        val score: String?,
        val scoreMax: String?
    )
}
