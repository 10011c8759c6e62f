package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.bean.Category

/**
 * Category of a program row.
 */
class CategoryLPComponent(val category: Category)
