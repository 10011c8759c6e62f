package com.elberex.learningprograms.data.db.bean

import com.elberex.commonresources.data.StatusMaterial

/**
 * Converter argument: only programs in one of the statuses.
 */
class ByStatus(val statuses: List<StatusMaterial>)
