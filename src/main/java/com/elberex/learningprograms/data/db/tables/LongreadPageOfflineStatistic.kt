package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.table.DatabaseTable

/**
 * A long read page read offline, kept until it is sent.
 */
@DatabaseTable
class LongreadPageOfflineStatistic : LongreadPageStatistic {

    constructor() : super()

    constructor(materialId: Int, uuid: String, percent: Int, updatedAt: Long) : super(materialId, uuid, percent, updatedAt)
}
