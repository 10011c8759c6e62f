package com.elberex.core.data.api

import java.io.Serializable

/** One PDF material's settings: whether the user may share the file (null: the module decides). */
class PdfSettingsBean(val isPdfShareEnabled: Boolean? = null) : Serializable {
    val allowPdfSharing: Boolean?
        get() = isPdfShareEnabled
}
