package com.elberex.core.data

/** The address a material or row opens. */
class LinkComponent(val url: String)
