/*
 * Creates activity PendingIntents, adding FLAG_IMMUTABLE to the caller's flags on Android M (API
 * 23) and later; older versions get the flags unchanged.
 */
package com.elberex.core.pending_intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

class PendingIntentCompat {
    companion object {
        fun getActivity(
            context: Context, requestCode: Int,
            intent: Intent, flags: Int
        ): PendingIntent {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.getActivity(context, requestCode, intent, flags or PendingIntent.FLAG_IMMUTABLE)
            } else {
                PendingIntent.getActivity(
                    context, requestCode, intent, flags)
            }
        }
    }
}
