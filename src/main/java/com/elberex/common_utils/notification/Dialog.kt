/*
 * Abstract factory that builds a platform dialog from a given Context, or returns null.
 */
package com.elberex.common_utils.notification

import android.content.Context

abstract class Dialog {
    abstract fun create(context: Context): android.app.Dialog?
}
