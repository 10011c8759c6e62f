package com.elberex.core.data

/** The items of a group, under the name the evaluations lists give it: the same component as [ListComponent]. */
typealias ChildrenComponent = ListComponent
