/*
 * Exposes the localized complaint subject text, read again from the context's resources on each
 * access.
 */
package com.elberex.complain.resources

import android.content.Context
import com.elberex.complain.R

class ComplainStringProvider(private val context: Context) {
    val complainSubject : String get() = context.getString(R.string.common_ugc_complain)
}
