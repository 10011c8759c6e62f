/*
 * Lists six material categories, whose ordinal and name follow the order in which they are
 * declared.
 */
package com.elberex.core.data

enum class MaterialDataTypeDs {
    TESTS,
    SURVEY,
    COMPETENCIES,
    VIDEO,
    OTHER,
    LEARNING_PROGRAM
}
