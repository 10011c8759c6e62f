package com.elberex.core.data.api

import java.io.Serializable

/** PDF settings of a module (read from its default settings): whether PDF files may be shared. */
class PdfSettings(val allowPdfSharing: Boolean? = null) : Serializable
