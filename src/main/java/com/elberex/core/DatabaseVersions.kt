/*
 * One integer version per named store, kept in one object so storage code reads each version by
 * name; Common sits apart from the per-feature entries.
 */
package com.elberex.core

object DatabaseVersions {
    const val UserStorage = 13
    const val Discovers = 44
    const val Downloads = 7
    const val DownloadQueue = 10
    const val Favorites = 11
    const val Profile = 8
    const val Configuration = 35
    const val Attestation = 50
    const val Rating = 7
    const val Reminders = 8
    const val Certificates = 7
    const val Events = 14
    const val Info = 29
    const val LearningPrograms = 57
    const val DeleteMaterials = 6
    const val Tasks = 2
    const val Messages = 22
    const val Complain = 1

    const val Common = 4
}
