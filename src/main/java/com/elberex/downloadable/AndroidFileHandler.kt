package com.elberex.downloadable

import android.content.Context
import com.elberex.downloadable.download.NamingRuleFileHandler
import okhttp3.OkHttpClient

/**
 * Downloads into the app's files directory.
 */
class AndroidFileHandler(okHttpClient: OkHttpClient, context: Context) :
    NamingRuleFileHandler(okHttpClient, AndroidSimpleFilesDirNamingRule(context))
