package com.elberex.core.data

import com.elberex.core.data.api.PdfSettingsBean

/** A PDF material's own settings; when absent, the module's defaults apply. */
class PdfSettingsComponent(val customSettings: PdfSettingsBean?)
