package com.elberex.core.data

/** Marker component: the item carries the flag "has statistic". */
object HasStatisticComponent
