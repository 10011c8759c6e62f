package com.elberex.core.data

/** Marker component: the item carries the flag "is previous status need update". */
object IsPreviousStatusNeedUpdate
