/*
 * Four states a filter can take, including UNDEF beside the three-state ones.
 */
package com.elberex.core.data

enum class FilterState {
    INDETERMINATE,

    UNCHECKED,

    CHECKED,

    UNDEF
}
