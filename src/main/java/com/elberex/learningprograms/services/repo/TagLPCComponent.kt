package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.bean.Tag

/**
 * Tags of a program row.
 */
class TagLPCComponent(val tags: List<Tag>)
