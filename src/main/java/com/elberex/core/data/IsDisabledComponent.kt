package com.elberex.core.data

/** Marker component: the item carries the flag "is disabled". */
object IsDisabledComponent
