package com.elberex.core.data.api

import java.io.Serializable

/**
 * PDF settings of a module (read from its default settings): whether PDF files may be shared, as
 * the 0/1 flag the callers read with toBoolean().
 */
class PdfSettings(val allowPdfSharing: Int? = null) : Serializable
