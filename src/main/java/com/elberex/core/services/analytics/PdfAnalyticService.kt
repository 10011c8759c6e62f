/*
 * Sends the two fixed share-button actions of the PDF screen, without attributes, through an
 * AnalyticManager looked up lazily in the app's assembly.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

/**
 * Fixed action names of the PDF screen.
 */
@Singleton
class PdfAnalyticService {
    private val tracker: AnalyticManager by lazy {
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    }

    fun sendLJMaterialPdfShareEvent() {
        tracker.sendAction("lj_material_pdf_share_btn")
    }

    fun sendMaterialPdfShareEvent() {
        tracker.sendAction("material_pdf_share_btn")
    }
}
